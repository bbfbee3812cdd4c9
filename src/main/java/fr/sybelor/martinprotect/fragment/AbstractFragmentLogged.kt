/*
 * Fragment base that adds nothing beyond what AbstractFragmentNetwork already provides.
 */
package fr.sybelor.martinprotect.fragment

abstract class AbstractFragmentLogged : AbstractFragmentNetwork() {

}
