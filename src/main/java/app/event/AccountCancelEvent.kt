/*
 * Holds a mutable type string; data class equality compares that string.
 */
package app.event

data class AccountCancelEvent(var type: String)
