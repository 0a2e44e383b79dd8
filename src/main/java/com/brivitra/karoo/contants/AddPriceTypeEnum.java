package com.brivitra.karoo.contants;

/**
 * 加价类型
 */
public enum AddPriceTypeEnum {
    DISTANCE,  //按距离加价
    WEIGHT,    //按重量加价
    TIME;      //按时段加价
}
