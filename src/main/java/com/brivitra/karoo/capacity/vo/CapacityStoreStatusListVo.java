/*
 * Reports a store's status on one capacity platform. It carries the brand and capacity ids, the
 * name and logo, the last submission time, a status code and a failure reason.
 */
package com.brivitra.karoo.capacity.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("运力平台门店状态")
@Data
public class CapacityStoreStatusListVo {

    @ApiModelProperty("运力品牌id dictCode :capacity_type")
    private Long capacityTypeId;

    @ApiModelProperty("运力id")
    private Long capacityId;

    @ApiModelProperty("运力名称 ")
    private String capacityName;

    @ApiModelProperty("运力logo ")
    private String logo;

    @ApiModelProperty("最近提交审核时间 ")
    private Long recentlySubmitTime;

    /**
     * Kept as a raw Integer code to be read against that dictionary.
     */
    @ApiModelProperty("状态 dictCode: capacity_store_status")
    private Integer storeStatus;

    @ApiModelProperty("失败原因")
    private String failMsg;

}
