/*
 * Top-level helpers used across the module. They throttle clicks through one global timestamp,
 * look up resources by name, swallow exceptions, shorten Glide loads, build JSONObjects from a
 * possibly null receiver, and wire an Observable to IO and main-thread callbacks. The log, toast
 * and file-log calls act only while LbCommon.isShowLog is true.
 */
package com.prinorio.lb_common.utils

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.prinorio.lb_common.LbCommon
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

// 上次响应点击的时间
var singleClickTime = 0L

/**
 * 单次只能点击一次
 */
fun View.setOnSingleClickListener(block: (View) -> Unit) {
    setOnClickListener {
        // singleClickTime is shared by every view that uses this listener. For example, a click at
        // t=10000 runs, a click on any view at t=11500 is ignored, and one at t=12001 runs.
        if (System.currentTimeMillis() - singleClickTime > 2000) {
            singleClickTime = System.currentTimeMillis()
            block.invoke(it)
        }
    }
}

fun Activity.getResId(type: String, name: String): Int {
    // getIdentifier returns 0 when no resource of that type and name exists.
    return resources.getIdentifier(name, type, packageName)
}

fun Activity.getStringRes(id: String): String {
    val resId = resources.getIdentifier(id, "string", packageName)
    // For an unknown name resId is 0, and getString throws Resources.NotFoundException.
    return resources.getString(resId)
}

fun Activity.getResourcesStr(id: Int): String {
    return resources.getString(id)
}

/**
 * Only Exception is caught, so Errors still propagate. Because block is inlined, a return inside
 * it returns from the calling function.
 */
inline fun cTry(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("ctry_error", "msg -> ${e.message}")
    }
}

fun Any.deBug(msg: String) =
    Log.e("${this::class.java.simpleName}------->", msg)

fun Fragment.glide(path: String, view: ImageView): ViewTarget<ImageView, Drawable> {
    return Glide.with(this).load(path).into(view)
}

fun Activity.glide(path: String, view: ImageView): ViewTarget<ImageView, Drawable> {
    return Glide.with(this).load(path).into(view)
}

fun Context.glide(path: String, view: ImageView): ViewTarget<ImageView, Drawable> {
    return Glide.with(this).load(path).into(view)
}
fun Context.glide(resId: Int, view: ImageView): ViewTarget<ImageView, Drawable> {
    return Glide.with(this).load(resId).into(view)
}

/**
 *  Json 对象扩展函数: 添加元素
 */
fun JSONObject?.putJsonElement(key: String, value: Any): JSONObject {
    // A null receiver starts a new object, so calls can chain from null. put throws JSONException
    // for a NaN or infinite number.
    val json = this ?: JSONObject()
    json.put(key, value)
    return json
}

/**
 * 请求函数
 * @param next 请求成功执行任务
 * @param error 错误处理
 * @param completed 请求完成方法
 *
 */
inline fun <T> runRxLambda(
    observable: Observable<T>,
    crossinline next: (T) -> Unit,
    crossinline error: (Throwable?) -> Unit,
    crossinline completed: () -> Unit = {
        Log.e("completed", "completed")
    }
) {
    // The subscription runs on the IO scheduler and delivers callbacks on the main thread. The
    // Disposable is ignored, so this helper gives the caller no handle to cancel.
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<T> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {
                error(e)
            }

            override fun onComplete() {
                completed()
            }

            override fun onNext(t: T) {
                // An exception thrown by next is caught and reported as error(null), so the error
                // callback must accept null. The observable keeps delivering any later items.
                try {
                    next(t)
                } catch (e: Exception) {
                    e.printStackTrace()
                    error(null)
                }
            }
        })
}

/**
 * 日志打印方法
 */

fun showLog(msg: String) {
    // All logging goes through the single tag lb_common_log.
    if (LbCommon.isShowLog) {//如果开了调试日志
        Log.e("lb_common_log", msg)
    }
}

/**
 * toast工具类
 * 只有打印日志的时候才toast
 */
fun showTips(msg: String){
    // Toasts therefore appear only while debug logging is on.
    if (LbCommon.isShowLog) {
        ToastUtils.showToast(msg)

    }
}

/**
 * 日志写入文件
 */
fun writeToSD(tag: String, msg: String) {
    if (LbCommon.isShowLog) {
        LogFileMan.writeToSDCard(tag, msg)
    }
}
