/*
 * One store from the platform: its ePoiId string and its name.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

/**
 * 美团门店信息
 */
@Data
public class MeiTuanWaiMaiMerchant {

    private String ePoiId;
    private String name;
}
