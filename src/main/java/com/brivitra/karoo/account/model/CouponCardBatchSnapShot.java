package com.brivitra.karoo.account.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class CouponCardBatchSnapShot {
    // 快照id
    private Long id;
    // 卡券类型 1-优惠券 2-业务卡
    private Integer couponType;
    // 卡券号码
    private String sequenceNumber;
    // 卡券名称
    private String name;
    // 描述
    private String descrip;
    // 0-未上架 1-上架
    private Integer izPubliced;
    // 0-未删除 1-删除
    private Integer izDeleted;
    // 出售单价
    private BigDecimal salePrice;
    // 创建时间
    private Date createTime;
    // 使用规则
    private UseRule useRule;
}
