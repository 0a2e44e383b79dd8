/*
 * Search row for a bound own capacity: capacity, type, store and customer ids; store name and
 * mobile; the raw bindingParam text beside its accountInfo explain/value pairs; status, enabled
 * flag, create and update times; and the capacity name.
 */
package com.brivitra.karoo.capacity.vo;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class SearchCapacityOwnVo {
    private Long id;
    private Long capacityId;
    private Long capacityTypeId;
    private Long storeId;
    private Long customerId;
    private String storeName;
    private String mobile;
    private String bindingParam;
    private List<CapacityOwnBindParamVo> accountInfo;
    private Integer status;
    private Integer enabled;
    private Date createTime;
    private Date updateTime;
    private String capacityName;
}
