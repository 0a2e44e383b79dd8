/*
 * Holds one card-coupon record from Meituan with its store, protocol and audit status, sync
 * switches, type and item lists; Lombok @Data generates the accessors, equals, hashCode and
 * toString.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

import java.util.List;

/**
 * upgradeDetailList and testingItemList are raw Lists, so their element types are not checked;
 * only cardDetailList is typed to CardDetail.
 */
@Data
public class CipNgCard {

    /**
     * 卡券ID
     */
    private Integer cardId;

    /**
     * 门店id
     */
    private String epoiId;

    /**
     * 门店名称
     */
    private String wmPoiName;

    /**
     * 开通状态。1:未开通，3:已开通
     */
    private Integer protocolStatus;

    /**
     *协议链接
     */
    private String landPageUrl;

    /**
     * 审核原因
     */
    private String auditTip;

    /**
     * 审核状态。1：未提交，20：审核中，30：审核通过，40：审核不通过
     */
    private Integer auditStatus;

    /**
     * 美团返回的卡券信息展示信息
     */
    private Integer cardTime;

    /**
     * 美团返回的卡券信息展示信息
     */
    private String tips;

    /**
     * 打开小票领券
     */
    private Integer syncOpenReceipt;

    /**
     * 开启朋友圈
     */
    private Integer syncPost;

    /**
     * 开启IM
     */
    private Integer syncIM;

    /**
     * 卡券类型 10：内部商品，20：cps
     */
    private Integer type;

    /**
     * 美团返回支持的升级行业列表
     */
    private List upgradeDetailList;

    /**
     * 商品券
     */
    private List<CardDetail> cardDetailList;

    /**
     * 卡券创建时间
     */
    private Long ctime;

    /**
     * 套餐品
     */
    private List testingItemList;
}
