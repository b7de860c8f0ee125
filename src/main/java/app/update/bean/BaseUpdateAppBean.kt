package app.update.bean

/**
 * Holds the update info together with a version number and a mode string.
 */
data class BaseUpdateAppBean(var app : UpdateBean , var version : Int , var appMode : String)
