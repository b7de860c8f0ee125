package com.prinorio.lb_common.utils

import android.app.Dialog

fun Dialog.showForQueue() {
    DialogUtil.addActivityDialog(this)
}
