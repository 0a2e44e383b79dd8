/*
 * Entity recording one amount moved from one account id to another, with descrip text, timestamps
 * and a database-generated key.
 */
package com.brivitra.karoo.account.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class AccountBalanceTrade {
    @TableId(type = IdType.AUTO)
    private Long id;
    private Long fromAccount;
    private Long toAccount;
    private BigDecimal amount;
    private String descrip;
    private Date createTime;
    private Date updateTime;
}
