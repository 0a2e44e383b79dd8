/*
 * Paging that defaults to page 1 of 10, with rule name, status and deletion filters.
 */
package com.brivitra.karoo.marketing.model;

import lombok.Data;

@Data
public class RechargeRuleListQuery {
    private Integer pageNo = 1;
    private Integer pageSize = 10;
    private String ruleName;
    private Integer status;
    private Integer izDelete;
}
