/*
 * Concrete application class; all setup is inherited from CustomApplication.
 */
package fr.sybelor.martinprotect

class ApplicationImpl: CustomApplication()
