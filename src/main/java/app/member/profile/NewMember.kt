/*
 * Holds one member record as a plain data class with no behavior of its own; most values are kept
 * as String, with four Int fields and one Boolean.
 */
package app.member.profile

/**
 * equals, hashCode and copy cover every property, including the var ones, so changing phone,
 * nickName or another var after using an instance as a HashMap key or HashSet element breaks its
 * lookup.
 */
data class NewMember(
    val idCard: String,
    val memberId: String,
    var phone: String,
    var nickName: String,
    var avatar: String,
    var birthday: String,
    var gender: String,
    var aliPay: String,
    var aliPayName: String,
    var wxIcard: String,
    var zfbIcard: String,
    var wxStatus: String,
    var weiXinName: String,
    val ipProvince: String,
    var myText: String,
    val vipTime: String,
    val isVip: Int,
    val firstWeight: String,
    val weight: String,
    val hight: String,
    val needWeight: String,
    val fastingTime: String,
    val waterAll: Int,
    val water: Int,
    val fastingRoute: String,
    val fastingId: String,
    val plainId: String,
    val allFastingTime: Int,
    val gm: Boolean
)
