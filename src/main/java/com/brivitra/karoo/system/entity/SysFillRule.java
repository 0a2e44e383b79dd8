/*
 * Stores a named rule with its code, an implementation class name and JSON parameters; with
 * ASSIGN_ID, MyBatis-Plus generates the string id itself before the insert.
 */
package com.brivitra.karoo.system.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;

import lombok.Data;

/**
 * 填值规则
 */
@Data
public class SysFillRule implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String ruleName;

    private String ruleCode;

    /** 规则实现类 */
    private String ruleClass;

    /** 规则参数 JSON */
    private String ruleParams;
}
