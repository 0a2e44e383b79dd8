/*
 * Store query reply; its data field lists the stores as MeiTuanWaiMaiMerchant entries.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import java.util.List;

import lombok.Data;

/**
 * 美团门店查询响应
 */
@Data
public class MeiTuanWaiMaiQueryMerchantInfo {

    private List<MeiTuanWaiMaiMerchant> data;
}
