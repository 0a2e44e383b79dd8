/*
 * Builds the order-creation request as a Lombok data bean whose JSONField annotations map each
 * Java field to the platform's snake_case key. Callers fill the fields through the generated
 * setters, then read the API method name, the JSON business payload and the response class through
 * the three DianwodaRequest methods. The generic argument DianwodaCreateOrderResponse ties this
 * request to its reply type. Times and price are held as Long, coordinates as String, and goods as
 * a list of DianwodaCargoInfo.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaCreateOrderResponse;
import lombok.Data;

import java.util.List;

/**
 * 提交订单。
 */
@Data
public class DianwodaCreateOrderRequest extends DianwodaBaseRequest implements DianwodaRequest<DianwodaCreateOrderResponse> {
    /**
     * 商户订单号。
     */
    @JSONField(name = "order_original_id")
    private String orderNo;

    /**
     * 订单创建时间
     */
    @JSONField(name = "order_create_time")
    private Long orderCreateTime;
    /**
     * 商户流水号
     */
    @JSONField(name = "serial_id")
    private String serialId;
    /**
     * 备注，订单的备注信息。
     */
    @JSONField(name = "order_remark")
    private String note;
    /**
     * 预计到店时间。
     */
    @JSONField(name = "time_reserve_arrive_start")
    private Long expectedPickupTime;
    /**
     * 预计送达时间。
     */
    @JSONField(name = "time_reserve_deliver_end")
    private Long expectedDeliveryTime;
    /**
     * 订单金额
     */
    @JSONField(name = "order_price")
    private Long orderPrice;
    /**
     * 所在城市的城市编号
     */
    @JSONField(name = "city_code")
    private String cityCode;
    /**
     * 门店编号
     */
    @JSONField(name = "seller_id")
    private String shopId;
    /**
     * 门店名称
     */
    @JSONField(name = "seller_name")
    private String sendName;
    /**
     * 门店电话
     */
    @JSONField(name = "seller_mobile")
    private String sendPhone;
    /**
     * 发货地址
     */
    @JSONField(name = "seller_address")
    private String sendAddress;
    /**
     * 门店纬度
     */
    @JSONField(name = "seller_lat")
    private String sendLat;
    /**
     * 门店经度
     */
    @JSONField(name = "seller_lng")
    private String sendLng;
    /**
     * 收货人姓名。
     */
    @JSONField(name = "consignee_name")
    private String receiverName;
    /**
     * 收货人手机号。
     */
    @JSONField(name = "consignee_mobile")
    private String receiverPhone;
    /**
     * 收货人地址。
     */
    @JSONField(name = "consignee_address")
    private String receiverAddress;
    /**
     * 收货人纬度。
     */
    @JSONField(name = "consignee_lat")
    private String receiverLat;
    /**
     * 收货人经度。
     */
    @JSONField(name = "consignee_lng")
    private String receiverLng;
    /**
     * 商品类型。
     */
    @JSONField(name = "cargo_type")
    private String categoryCode;
    /**
     * 商品重量
     */
    @JSONField(name = "cargo_weight")
    private Integer goodsWeight;
    /**
     * 商品数量，默认为1
     */
    @JSONField(name = "cargo_num", defaultValue = "1")
    private Integer cargoNum;
    /**
     * 物品信息
     */
    @JSONField(name = "items")
    private List<DianwodaCargoInfo> items;
    /**
     * 保价信息
     */
    private String valuationInfo;
    /**
     * 取货唯一标识码
     */
    @JSONField(name = "serial_id")
    private String pickUpNumber;

    /**
     * Names the remote operation; the value is a fixed string, so every instance of this class
     * targets the same API method.
     */
    @Override
    public String getApiMethodName() {
        return "dianwoda.order.create";
    }

    @Override
    public String getBusinessParam() {
        // Serializes the whole object with fastjson, so each annotated field is written under its
        // JSONField name, for example orderNo appears as order_original_id. Under fastjson's
        // default settings, fields left null are omitted from the output.
        return JSON.toJSONString(this);
    }

    @Override
    public Class<DianwodaCreateOrderResponse> getResponseClass() {
        // Gives the class the reply is parsed into; it matches the type parameter declared on the
        // class, so callers get a typed response without casting.
        return DianwodaCreateOrderResponse.class;
    }
}
