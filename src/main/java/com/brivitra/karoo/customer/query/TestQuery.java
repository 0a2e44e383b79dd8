/*
 * Query object holding one nullable Integer field.
 */
package com.brivitra.karoo.customer.query;

import lombok.Data;

/**
 * Lombok generates the getter, setter, equals, hashCode and toString.
 */
@Data
public class TestQuery {
    /**
     * 是否绑定代理商公众号
     */
    private Integer hasAgentStaff;


}
