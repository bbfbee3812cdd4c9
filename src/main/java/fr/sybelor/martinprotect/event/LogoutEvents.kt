/*
 * Event channel whose Boolean values are broadcast through the PublishEvents mechanism.
 */
package fr.sybelor.martinprotect.event

class LogoutEvents : PublishEvents<Boolean>()
