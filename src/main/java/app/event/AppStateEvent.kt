/*
 * Holds an immutable msg string; data class equality compares that string.
 */
package app.event

data class AppStateEvent(val msg: String)
