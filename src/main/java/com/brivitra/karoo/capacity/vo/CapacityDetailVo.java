/*
 * Detail view of a capacity: identity and type, sub-brand, default flag, permission and owner, raw
 * systemParam text, ownStatus and platfromStatus, balance as BigDecimal, enabled flag, and lists
 * of region codes and permitted agent ids.
 */
package com.brivitra.karoo.capacity.vo;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class CapacityDetailVo {
    private Long id;
    private String name;
    private Long capacityTypeId;
    private String capacitySubBrand;
    private Integer defaultFlag;
    private Integer permission;
    private Long owner;
    private String systemParam;
    private Integer ownStatus;
    private Integer platfromStatus;
    private BigDecimal balance;
    private Integer enabled;
    private List<String> useRegionCodeList;
    private List<Long> permissionAgentIdList;
}
