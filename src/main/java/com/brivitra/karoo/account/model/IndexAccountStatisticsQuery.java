package com.brivitra.karoo.account.model;

import lombok.Data;

/**
 * 首页账户数据查询model
 */
@Data
public class IndexAccountStatisticsQuery {
    // 运营中心id
    private Long agentId;
    // 运营中心账户id
    private Long agentAccountId;
    // 当前时间
    private String nowDate;
    // 总部账户id
    private Long headQuarterAccountId;
}
