package app.update.bean

/**
 * Update info of a newer version: the notes ("#" breaks lines), the apk address, the version, and
 * the "True"/"False" flags of a forced update and of telling the user.
 */
data class UpdateBean(
    var content: String = "",
    var href: String = "",
    var version: String = "",
    var forceUpdate: String = "",
    var tipUser: String = ""
)
