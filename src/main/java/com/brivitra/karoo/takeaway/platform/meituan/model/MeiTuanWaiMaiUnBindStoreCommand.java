/*
 * Carries the string fields of a MeiTuan store binding request (developer id, business type, store
 * ids and timestamp), described for Swagger and extending PlatformBaseCommand.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class MeiTuanWaiMaiUnBindStoreCommand extends PlatformBaseCommand {

    @ApiModelProperty("美团给服务商分配的开发者id，可以在开发者中心查看")
    private String developerId;

    @ApiModelProperty("1团购、2外卖、3闪惠、5支付、7预定、8全渠道会员")
    private String businessId;

    @ApiModelProperty("门店绑定时，传入的ERP厂商分配给门店的唯一标识")
    private String ePoiId;

    /**
     * Kept beside ePoiId as a separate field, though both should hold the same value.
     */
    @ApiModelProperty("门店绑定时，传入的服务商分配给门店的唯一标识，与ePoiId相同")
    private String epoiId;

    @ApiModelProperty("门店绑定的时间戳")
    private String timestamp;

}
