/*
 * Fragment base that adds nothing beyond what AbstractFragment already provides.
 */
package fr.sybelor.martinprotect.fragment

abstract class AbstractFragmentNetwork : AbstractFragment() {

}
