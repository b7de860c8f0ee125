/*
 * Carries a QR code string and a WeChat account string as a pair.
 */
package app.cooperation.bean

data class BusinessCooperationBean(
    var qrCode: String,
    var wechat: String
)
