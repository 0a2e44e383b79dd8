/*
 * add is put under another name. A repeated key replaces the value but keeps the key's first
 * insertion position.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.uupt.openapi;

import java.util.LinkedHashMap;

/**
 * UU 开放平台 SDK 的有序参数表
 */
public class Dictionary<K, V> extends LinkedHashMap<K, V> {

    public void add(K key, V value) {
        put(key, value);
    }
}
