/*
 * Base for network helpers. It loads a localized failure message once per instance, parses
 * response bodies as UTF-8 JSON and reads their success flag.
 */
package app.update.network

import com.prinorio.lb_common.LbCommon
import com.zzlzd.lizhidian.R
import org.json.JSONObject
import okhttp3.ResponseBody

open class BaseNetHelper {

    val networkFailMessage : String
    init {
        networkFailMessage = LbCommon.getContext().getString(R.string.network_request_fail)
    }

    /**
     * 解析是否请求成功
     * */
    fun isSuccess(obj : JSONObject) : Boolean{
        return obj.getBoolean("success")
    }

    /**
     * 将响应体转换成JSONObject
     * */
    fun toJsonObject(body : ResponseBody) : JSONObject{
        // bytes() reads the whole body into memory, and a ResponseBody can be consumed only once.
        return JSONObject(String(body.bytes() , Charsets.UTF_8))
    }


}
