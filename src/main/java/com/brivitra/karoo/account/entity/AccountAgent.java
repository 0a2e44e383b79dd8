/*
 * Entity that links an account id to an agent id, with a database-generated key.
 */
package com.brivitra.karoo.account.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

@Data
public class AccountAgent {
    @TableId(type = IdType.AUTO)
    private Long id;
    private Long accountId;
    private Long agentId;
}
