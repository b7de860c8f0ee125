/*
 * Holds one shared Gson instance for turning objects into JSON and back, with reified helpers that
 * hand Gson the concrete class or list type.
 */
package com.prinorio.lb_common.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * json数据处理
 */
object GsonUtil {
    val gson= Gson()

    /**
     * 将任意对象解析为json字符串
     */
    fun toJson(t: Any):String{
        return gson.toJson(t)
    }
    /**
     * json字符串转对象 obj
     */
    inline fun <reified T> formatObj(str: String):T {
        return gson.fromJson(str, T::class.java)
    }
    /**
     * json字符串转列表 list
     */
    inline fun <reified T> formatList(str: String): List<T> {
        // The anonymous TypeToken subclass keeps List<T> with the inlined T, so Gson sees the
        // element type and not a bare List.
        return gson.fromJson(str, object : TypeToken<List<T>>() {}.type)
    }
}
