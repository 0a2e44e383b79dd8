/*
 * Captcha record holding a mobile number, the code, an integer type and the creation time, with a
 * database-generated id. It has no @TableName, so its table follows MyBatis-Plus's default mapping
 * from the class name.
 */
package com.brivitra.karoo.customer.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 代理商多用途验证码
 */
@Data
public class AgentMultipurposeCaptcha implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private String mobile;
    private String captcha;
    private Integer type;
    private Date createTime;
}
