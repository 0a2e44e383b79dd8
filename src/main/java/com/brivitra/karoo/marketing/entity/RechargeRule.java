/*
 * Recharge rule tied to an agent, with a BigDecimal recharge amount, a hasCoupon flag and guide
 * text.
 */
package com.brivitra.karoo.marketing.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class RechargeRule {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String ruleName;
    private BigDecimal rechargeAmount;
    private Integer hasCoupon;
    /**
     * status and izDelete start at 0, so a rule built with new carries 0 rather than null unless
     * it is set.
     */
    private Integer status = 0;
    private Integer izDelete = 0;
    private Long agentId;
    private String guideText;
    private Date createTime;
    private Date updateTime;
}
