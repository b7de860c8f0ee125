/*
 * Holds an immutable msg string; equality and hashing use only msg.
 */
package app.event

data class LoginEvent(val msg: String)
