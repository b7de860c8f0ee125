package com.zzlzd.lizhidian.wxapi

import android.app.Activity
import android.os.Bundle
import app.event.LoginEvent
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat hands its answer here: the auth code is kept for the login screens, which then log in or bind.
 * 微信授权回调：保存授权码并通知登录页面。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This screen has no layout; it finishes right after handing the intent on.
        WXAPIFactory.createWXAPI(this, "", true).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Only a successful auth answer counts; a cancelled or denied auth and any other answer
        // type are ignored.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Stored before the event is posted, so subscribers can read the code at once.
            Hawk.put("wx_code", resp.code)
            EventBus.getDefault().post(LoginEvent("wx_login_success"))
        }
    }
}
