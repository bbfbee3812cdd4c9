package fr.sybelor.martinprotect.rest.model

data class PostLogin(val username: String, val password: String)
