/*
 * Returns the localized network-request-failure text from the shared app context each time it is
 * invoked.
 */
package com.alvanix.mmjizhang.net

import com.prinorio.lb_common.LbCommon
import com.zzlzd.lizhidian.R

/**
 * 网络请求失败的提示文字
 */
internal object NetworkErrorMessage : () -> String {

    override fun invoke(): String {
        return LbCommon.getContext().getString(R.string.network_request_fail)
    }

}
