/*
 * Pairs a type string with a message string as a mutable value object.
 */
package com.prinorio.lb_common.eventbus

data class LcEvent(
    var type: String,
    var msg: String
)
