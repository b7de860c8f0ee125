/*
 * Builds a List type at runtime, e.g. $List(String.class) is List<String>, for Gson's fromJson.
 */
package com.prinorio.lb_common.utils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TypeFactory {
    /**
     * The Type of List&lt;T&gt;, for Gson.
     */
    public static Type $List(Class<?> c) {
        return TypeToken.getParameterized(List.class, c).getType();
    }
}
