/*
 * Flat row describing one capacity entry: its identity, type, sub-brand, balance, region,
 * permission, agent count, owner and several integer status flags. @Data supplies accessors and
 * equality, so the class holds no behaviour.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class SearchCapacityVo {
    private Long id;
    private String name;
    private Integer capacityTypeId;
    private String capacitySubBrandName;
    private BigDecimal balance;
    private String useRegion;
    private Integer permission;
    private Integer agentCount;
    private Integer owner;
    private String ownerAgentName;
    private String systemParam;
    private Integer enabled;
    private Integer ownStatus;
    private Integer platfromStatus;
}
