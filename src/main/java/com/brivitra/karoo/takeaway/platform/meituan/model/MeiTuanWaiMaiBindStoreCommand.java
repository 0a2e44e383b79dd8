/*
 * Holds the values Meituan sends when a store is bound, all kept as unparsed strings; Lombok @Data
 * generates the getters, setters, equals and toString for them.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class MeiTuanWaiMaiBindStoreCommand extends PlatformBaseCommand {

    @ApiModelProperty("门店绑定的授权token，将来的门店业务操作必须要传")
    private String appAuthToken;
    @ApiModelProperty("1团购、2外卖、3闪惠、5支付、7预定、8全渠道会员")
    private String businessId;
    @ApiModelProperty("门店绑定时，传入的ERP厂商分配给门店的唯一标识")
    private String ePoiId;
    /**
     * Kept as text; nothing in this class parses or checks it.
     */
    @ApiModelProperty("门店绑定的时间戳")
    private String timestamp;
    @ApiModelProperty("美团门店id")
    private String poiId;
    @ApiModelProperty("美团门店名称")
    private String poiName;

}
