/*
 * Two cloud speaker models with display names and integer codes 1 and 2.
 */
package com.brivitra.karoo.contants;

/**
 * 音响型号
 */
public enum AudioModelEnum {
    ZT("中天云音响", 1),
    ZGL("智谷联云音响", 2);

    public final String name;
    public final Integer value;

    AudioModelEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
