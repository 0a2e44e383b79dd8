/*
 * Pairs each order source with a display label and an integer code: API is 1, CRAWLING is 2.
 */
package com.brivitra.karoo.contants;

public enum OrderSourceTypeEnum {

    API("api", 1),
    CRAWLING("熊猫抓单", 2);

    public final String source;
    public final Integer value;

    OrderSourceTypeEnum(String source, Integer value) {
        this.source = source;
        this.value = value;
    }

}
