/*
 * Reports counts for individuals, merchants and stores, each split into today's additions and the
 * overall sum.
 */
package com.brivitra.karoo.customer.model;

import lombok.Data;

@Data
public class StoreSummaryVO {
    private Integer todayAddedIndividuals;
    private Integer sumIndividuals;
    private Integer todayAddedMerchants;
    private Integer sumMerchants;
    private Integer todayAddedStores;
    private Integer sumStores;
}
