/*
 * Shows devices in a swipe-to-refresh list fed by a ViewModelDevices built from the argument
 * token. onActivityCreated builds the view model, observes devices, status and last update, and
 * maps pull-to-refresh to loadDevices. Each observer clears the spinner first, so any result ends
 * a refresh.
 */
package fr.sybelor.martinprotect.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.Snackbar
import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.TOKEN_INTENT
import fr.sybelor.martinprotect.adapter.AdapterDevices
import fr.sybelor.martinprotect.utils.DateUtils
import fr.sybelor.martinprotect.viewmodel.ViewModelDevices
import fr.velnerel.kotlintools.ext.gone
import fr.velnerel.kotlintools.ext.show
import fr.velnerel.kotlintools.ext.snackbar
import kotlinx.android.synthetic.main.fragment_devices.view.*

/**
 * Fragment de la liste des devices
 */
class FragmentDevices : AbstractFragment() {

    lateinit var viewModel: ViewModelDevices
    lateinit var token: String

    override fun getLayoutId(): Int = R.layout.fragment_devices

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing arguments bundle or key gives an empty token instead of failing here.
        token = arguments?.getString(TOKEN_INTENT) ?: ""

        val act = activity!!
        // The view model belongs to the host activity, so if one already exists there the Factory,
        // and this token, are not used.
        viewModel = ViewModelProviders.of(act, ViewModelDevices.Factory(token, act.application)).get(ViewModelDevices::class.java)

        viewModel.getDevices().apply {
            // A null list keeps the current adapter; each non-null list gets a new adapter.
            first.observe(activity!!, Observer {
                view!!.swipeRefreshLayoutDevices.isRefreshing = false
                if (it != null) {
                    view!!.recyclerViewDevices.adapter = AdapterDevices(context!!, it)
                }
            })

            second.observe(activity!!, Observer { pair ->
                view!!.swipeRefreshLayoutDevices.isRefreshing = false
                pair?.let {
                    val isSuccess = pair.first
                    val errorStr = pair.second
                    // Only failures are shown; a successful result shows no message.
                    if (!isSuccess) {
                        snackbar(errorStr, Snackbar.LENGTH_SHORT)
                    }
                }

            })
        }


        // Unlike the device observers, this one uses the fragment as owner; null or zero hides the
        // label.
        viewModel.lastUpdateDate.observe(this, Observer<Long> {
            view!!.swipeRefreshLayoutDevices.isRefreshing = false
            if (it != null && it > 0L) {
                view!!.textViewLastUpdateDevices.show()
                view!!.textViewLastUpdateDevices.text = getString(R.string.devices_last_update, DateUtils.getDateAndHour(it))
            } else {
                view!!.textViewLastUpdateDevices.gone()
            }
        })
        // Results of the reload come back through the observers above, which stop the spinner.
        view!!.swipeRefreshLayoutDevices.setOnRefreshListener {
            viewModel.loadDevices()
        }
    }

}
