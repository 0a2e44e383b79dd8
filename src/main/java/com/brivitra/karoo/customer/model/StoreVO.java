/*
 * Data holder for one row of a store list: Lombok @Data generates getters, setters, equals,
 * hashCode and toString, and the Swagger annotations describe each field in the API docs.
 */
package com.brivitra.karoo.customer.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 门店列表对象
 */
@Data
@ApiModel("门店列表对象")
public class StoreVO {
    @ApiModelProperty("id")
    private Long id;
    @ApiModelProperty("所属代理")
    private String agentName;
    @ApiModelProperty("所属销售")
    private String agentStaffName;
    @ApiModelProperty("用户id")
    private Long customerId;
    @ApiModelProperty("用户手机")
    private String phoneNum;
    @ApiModelProperty("门店编号")
    private String storeNo;
    @ApiModelProperty("门店名称")
    private String storeName;
    /**
     * The address is held in three fields: code for the address code, position for the detailed
     * address, and houseNum for the door number.
     */
    @ApiModelProperty("地址code")
    private String code;
    @ApiModelProperty("具体地址")
    private String position;
    @ApiModelProperty("联系人")
    private String contactName;
    @ApiModelProperty("联系电话")
    private String contactPhone;
    /**
     * Only the id of the item info record is held here, not its contents.
     */
    @ApiModelProperty("物品信息")
    private Long itemInfoId;
    @ApiModelProperty("门牌号")
    private String houseNum;
}
