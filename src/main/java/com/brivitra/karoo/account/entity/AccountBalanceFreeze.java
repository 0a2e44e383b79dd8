/*
 * Entity recording a freeze on a customer's balance against a business number, with the frozen
 * amount, the unfrozen amount, a status, descrip text and timestamps.
 */
package com.brivitra.karoo.account.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class AccountBalanceFreeze {
    @TableId(type = IdType.AUTO)
    private Long id;
    private Long customerId;
    private String accountPhone;
    private String businessNumber;
    private BigDecimal freezeAmount;
    private BigDecimal unFreezeAmount;
    /**
     * Starts at 0 on construction, so an insert that never sets status writes 0 instead of leaving
     * the column null.
     */
    private Integer status = 0;
    private String descrip;
    private Date createTime;
    private Date updateTime;
}
