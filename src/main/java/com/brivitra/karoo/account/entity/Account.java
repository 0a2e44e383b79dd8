/*
 * Persistence entity for a balance account with total and frozen amounts and timestamps; the id
 * comes from the database's auto-increment and Lombok generates the accessors.
 */
package com.brivitra.karoo.account.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class Account {
    @TableId(type = IdType.AUTO)
    private Long id;
    private BigDecimal totalAmount;
    private BigDecimal freezeAmount;
    private Date createTime;
    private Date updateTime;
}
