package com.prinorio.lb_common.utils

/**
 * 检查是否存在快手依赖
 */
object KsPackageUtil {
    private var isContainsKsAd = -1

    fun isContainsKs(): Boolean {
        if (isContainsKsAd == -1) {
            var isZC = 0
            try {
                Class.forName("com.kwad.sdk.utils.bj")
                isZC = 1

            } catch (e: Exception) {
            }
            isContainsKsAd = isZC

        }
        return if (isContainsKsAd == 1) true else false
    }
}
