// Stand-in for the fshows Ele.me/Fengniao delivery SDK (com.fshows.sdk:eleme-open-sdk, not served): only the members the code calls.
package com.fshows.sdk.ele.api.enums;

public enum ElemeOrderStatusEnum {
    ORDER_STATUS_DISPATCH("1"), ORDER_STATUS_RECEIVE("20"), ORDER_STATUS_REACH("80"), ORDER_STATUS_PICKUP("2"), ORDER_STATUS_FINISH("3"), ORDER_STATUS_REFUSE("4");

    private final String value;

    ElemeOrderStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
