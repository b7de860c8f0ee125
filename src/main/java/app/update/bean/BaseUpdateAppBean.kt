package app.update.bean

import app.update.network.UpdateRequestHelper

/**
 * Holds the request helper together with a version number and a mode string.
 */
data class BaseUpdateAppBean(var app : UpdateRequestHelper , var version : Int , var appMode : String)
