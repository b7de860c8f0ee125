/*
 * Holds one condition row: its title, its message and whether it passed.
 */
package app.cancel.bean

data class UserCancelCheckConditionBean(
    var title: String,
    var message: String,
    var isPass: Boolean
)
