/*
 * Collects an object's non-null instance fields into a string map by reflection, walking its class
 * and each superclass below Object.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 把请求对象的非空字段转成参数表，字段名转下划线形式（shopId -> shop_id）
 */
public final class ParamBuilder {

    private ParamBuilder() {
    }

    public static Map<String, String> convertToMap(Object request) {
        Map<String, String> params = new HashMap<>();
        // Subclass fields are visited first, so when a superclass declares a field of the same
        // name, its value replaces the subclass entry.
        for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(request);
                    if (value != null) {
                        // The regex puts an underscore before each capital and then lowercases, so
                        // storeNo becomes store_no and a leading capital gives a leading
                        // underscore.
                        params.put(field.getName().replaceAll("([A-Z])", "_$1").toLowerCase(), value.toString());
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }
}
