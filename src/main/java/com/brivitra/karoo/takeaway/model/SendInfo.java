/*
 * Plain data holder for one capacity platform's row: its id, name, logo text, estimated fee as a
 * BigDecimal, distance text and status code. Lombok @Data generates the accessors, equals,
 * hashCode and toString.
 */
package com.brivitra.karoo.takeaway.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@ApiModel("一件发单详情发单平台信息")
@Data
public class SendInfo {

    @ApiModelProperty("logo图片（base64）")
    private String logoUrl;
    @ApiModelProperty("运力平台id")
    private Long capacityTypeId;
    @ApiModelProperty("运力名称")
    private String capacityName;
    @ApiModelProperty("预估金额")
    private BigDecimal estimatedFee;
    @ApiModelProperty("距离")
    private String distance;
    @ApiModelProperty("状态")
    private Integer status;

}
