/*
 * Checks once whether a named class can be loaded and caches the answer: -1 means not checked yet,
 * 0 absent, 1 present.
 */
package com.prinorio.lb_common.utils

/**
 * 检查是否存在快手依赖
 */
object KsPackageUtil {
    private var isContainsKsAd = -1

    fun isContainsKs(): Boolean {
        if (isContainsKsAd == -1) {
            var found = 0
            try {
                Class.forName("com.kwad.sdk.utils.bj")
                found = 1

            } catch (e: Exception) {
            }
            isContainsKsAd = found

        }
        return isContainsKsAd == 1
    }
}
