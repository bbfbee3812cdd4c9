/*
 * Shows a list of devices in a RecyclerView, one item_device row per entry. onCreateViewHolder
 * inflates a row and onBindViewHolder fills it from the device at that position: its name, its
 * battery percent, an on/off state label with matching colours, and its last-seen time formatted
 * by DateUtils. The item count is the list size, and the adapter only reads the list, never
 * changing it.
 */
package fr.sybelor.martinprotect.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.model.Device
import fr.sybelor.martinprotect.utils.DateUtils

class AdapterDevices(val context: Context, val devices: List<Device>) : RecyclerView.Adapter<AdapterDevices.DeviceViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterDevices.DeviceViewHolder {
        // Passing parent with attachToRoot false keeps the row's layout params while leaving
        // RecyclerView to attach the row itself.
        val view = inflater.inflate(R.layout.item_device, parent, false)

        return DeviceViewHolder(view)
    }


    override fun getItemCount(): Int = devices.size

    override fun onBindViewHolder(holder: AdapterDevices.DeviceViewHolder, position: Int) {
        val device = devices[position]
        holder.itemView.findViewById<TextView>(R.id.textViewDeviceName).text = device.name
        // The battery level is turned into a string before being inserted into
        // devices_percent_format.
        holder.itemView.findViewById<TextView>(R.id.textViewDeviceBattery).text = context.getString(R.string.devices_percent_format,device.batteryLevel.toString())

        // Only STATUS_OFF gets the red styling, and any other fenceStatus counts as on. Both
        // branches set the same properties, so a recycled row never keeps colours from a previous
        // device.
        if (device.fenceStatus == Device.STATUS_OFF) {
            holder.itemView.findViewById<TextView>(R.id.textViewState).text = context.getString(R.string.devices_state_off)
            holder.itemView.findViewById<TextView>(R.id.textViewState).setBackgroundColor(ContextCompat.getColor(context,R.color.martin_protect_red_off))
            holder.itemView.findViewById<TextView>(R.id.textViewState).setTextColor(ContextCompat.getColor(context,R.color.martin_protect_red_off_text))
            holder.itemView.findViewById<TextView>(R.id.textViewLastMessage).setTextColor(ContextCompat.getColor(context,R.color.martin_protect_red_rssi))
        } else {
            holder.itemView.findViewById<TextView>(R.id.textViewState).text = context.getString(R.string.devices_state_on)
            holder.itemView.findViewById<TextView>(R.id.textViewState).setBackgroundColor(ContextCompat.getColor(context,R.color.martin_protect_green_on))
            holder.itemView.findViewById<TextView>(R.id.textViewState).setTextColor(ContextCompat.getColor(context,R.color.martin_protect_green_on_text))
            holder.itemView.findViewById<TextView>(R.id.textViewLastMessage).setTextColor(ContextCompat.getColor(context,R.color.martin_protect_blue))
        }

        // The text is the same in both states, and only its colour depends on the branch above.
        holder.itemView.findViewById<TextView>(R.id.textViewLastMessage).text = context.getString(R.string.devices_last_message, DateUtils.getDateAndHour(device.lastSeen))
    }

    /**
     * The holder keeps no view references, so each bind looks up its TextViews again with
     * findViewById.
     */
    class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
