package com.brivitra.karoo.openapplication.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 接单请求DTO
 */
@Data
public class ReceiveOrderCommand {

    //外部单号，与响应参数中的order_id 有一个即可
    private String outOrderNumber;
    //是否要配送，0 自取 1 要配送
    private Integer izDelivery;
    //预计配送时间
    private String expectedDeliveryTime;
    //是否预约单
    private Integer izAppointment;
    //预约取货时间，izAppointment 为 1 时必传
    private String appointmentTime;
    //收货人姓名
    private String receiverName;
    //收货人手机号
    private String receiverPhone;
    //收货人收货地址
    private String receiverAddress;
    //收货人经度（GPS 系统）
    private String receiverLongitude;
    //收货人纬度（GPS 系统）
    private String receiverLatitude;
    //商店编码（同一商户多店铺时）
    private String storeNo;
    //备注
    private String remark;
    //拓展字段，用于“透传”请求者所携带的参数；
    // 仅负责“原样返回”拓展字段中的内容； 基本信息json数组，信息如下：
        /*
        {
        "accountId":"th001",
        "storeId":"th001",
        "activities":[[{"uid":"th001","name":"名称",true:"1"}]]//默认生效的活动
        } */
    private String extend;
    //订单状态变化时，回调此 URL，并携带:
    // order_id 订单ID out_order_id 外部单号 order_status 状态 第三方接单请求时与返回保持一致
    private String notifyUrl;
    //店铺自订的取号，作为前台小票上展示的取货号，如果不传/值为空字符串则系统自动生成
    private String pickUpNumber;
    //订单生成时间
    private String orderTime;
    //订单总金额(其中包含了优惠金额)，小于 0 订单不成立
    private BigDecimal totalAmount;
    //商品总金额(不含优惠金额)
    private BigDecimal originalAmount;
    //配送费
    private BigDecimal deliverAmount;
    //打包费
    private BigDecimal packageAmount;
    //商品详情
    List<Group> groups;
    //优惠详情
    List<OrderActivities> orderActivities;
}
