/*
 * Maps dish and shop category tags to a label, a six-digit category code kept as a String, and a
 * BigDecimal amount. The labels group by the code's leading digits: 110 for dishes, 270 for
 * desserts and drinks, 200 for equipment, 120 for groceries and daily goods.
 */
package com.brivitra.karoo.contants;

import java.math.BigDecimal;

public enum MeiTuanValuationEnum {
    //菜品标签
    HOT_SPICY_POT_OR_ROAST_FISH("香锅/烤鱼", "110003", BigDecimal.valueOf(1)),
    EUROPEAN_FOOD("西餐", "110004", BigDecimal.valueOf(1)),
    JAPANESE_OR_KOREAN_CUISINE("日韩料理", "110005", BigDecimal.valueOf(1)),
    SEAFOOD_OR_BARBECUE("海鲜/烧烤", "110006", BigDecimal.valueOf(1)),
    FAST_FOOD_OR_LOCAL_DISH("快餐/地方菜", "110007", BigDecimal.valueOf(2)),
    PIZZA("匹萨", "110008", BigDecimal.valueOf(2)),

    CAKE("蛋糕", "270001", BigDecimal.valueOf(6)),
    DESSERT("甜品", "270002", BigDecimal.valueOf(1)),
    MILK_TEA_OR_FRUIT_JUICE("奶茶果汁", "270003", BigDecimal.valueOf(1)),
    COFFEE("咖啡", "270004", BigDecimal.valueOf(1)),
    ICE_CREAM("冰淇淋", "270006", BigDecimal.valueOf(3)),

    OTC("器材器具", "200001", BigDecimal.valueOf(3)),

    WATER_STATION_OR_MILK_STATION("水站/奶站", "120002", BigDecimal.valueOf(1)),
    MISCELLANEOUS_HARDWARE("五金日用", "120004", BigDecimal.valueOf(1)),
    GRAIN_AND_OIL_OR_CONDIMENT("粮油调味", "120005", BigDecimal.valueOf(2)),
    WINE_OR_TEA_SHOP("酒水/茶行", "120007", BigDecimal.valueOf(3)),
    ;

    public final String name;

    /**
     * A String, so comparing it with a numeric category id needs a conversion first.
     */
    public final String code;

    /**
     * Built with BigDecimal.valueOf on a whole number, so its scale is 0; compare with compareTo,
     * since equals treats 1 and 1.00 as different.
     */
    public final BigDecimal price;

    MeiTuanValuationEnum(String name, String code, BigDecimal price) {
        this.name = name;
        this.code = code;
        this.price = price;
    }
}
