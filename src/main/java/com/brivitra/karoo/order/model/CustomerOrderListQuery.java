/*
 * Collects the filters for listing customer orders: a start and end time, demand and capacity
 * platform ids, status, phone and store name, code and customer id lists, agent and staff ids,
 * order number and the izAppointment flag.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class CustomerOrderListQuery {

    /**
     * 起始时间
     */
    private Date startTime;

    /**
     * 截止时间
     */
    private Date endTime;

    /**
     * 需求方平台Id
     */
    private Long deliveryDemandPlatformId;

    /**
     * 运力平台Id
     */
    private Long deliveryPlatformId;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 客户联系电话
     */
    private String phoneNum;

    /**
     * 客户门店名称
     */
    private String storeName;

    /**
     * 客户编号集合
     */
    private List<String> codes;

    /**
     * 代理商业务员自己的id
     */
    private Long agentStaffId;

    /**
     * 代理商id
     */
    private Long affiliatedAgentId;

    /**
     * 客户Id集合
     */
    private List<Long> customerIds;

    /**
     * 客户订单号
     */
    private String customerOrderNo;

    /**
     * 是否预约
     */
    private Integer izAppointment;
}
