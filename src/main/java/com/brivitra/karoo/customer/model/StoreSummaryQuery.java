/*
 * Filters a store summary by several merchant ids and one agent id.
 */
package com.brivitra.karoo.customer.model;

import lombok.Data;

import java.util.List;

@Data
public class StoreSummaryQuery {
    private List<Long> customerIds;
    private Long agentId;
}
