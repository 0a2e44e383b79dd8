package com.brivitra.karoo.account.model;

import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 购买运营中心赠送的卡券Model
 */
@Data
public class GiftedCouponCardBatch {
    /**
     * key: 卡券批次id
     * value: 赠送数量
     */
    private List<Map<Long, Integer>> couponCardBatchList;
}
