// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.enums;

public enum ElemeResultCodeEnum {
    SUCCESS("0");

    private final String value;

    ElemeResultCodeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
