package com.brivitra.karoo.capacity.service.impl.platform.laiqu.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
public class OrderInfoVo {
    //订单id
    private String id;
    //唯一标识(商家手机号)
    private String mobile;
    //报单人手机号
    private String sub_mobile;
    //顾客地址
    private String address;
    //顾客支付金额
    @JsonProperty("basic_cost")
    @JSONField(name = "basic_cost")
    private String basicCost;
    //收客款
    private String collection;
    //支付方式
    private String payment;
    //订单备注
    private String desc;
    //站点id
    private String station_id;
    //店铺id
    private String business_id;
    //业务订单号
    private String order_no;
    //订单状态
    private String status;
    //下单时间
    private String create_time;
    //接单骑手id
    private String receive_rider_id;
    //接单时间
    private String receive_time;
    //取货时间
    private String pick_time;
    //送达时间
    private String deliver_time;
    //商品
    private String goods;
    //收货人信息
    private String consignee;
    //订单日期
    private String order_date;
    //到店时间
    private String arriveshop_time;
    //订单备注信息
    private String memo;
    //订单评价分数
    private String score;
    //要求送达时间
    private String except_time;
    //是否完结
    private String is_finshed;
    //完结时间
    private String finshed_time;
    //距离
    private String distance;
    //骑手小费
    private String reward_coin;
    //订单类型
    private String order_type;
    //收货地址门牌号
    private String address_num;
    //取货地址
    private String pick_address;
    //取货人电话
    private String pick_mobile;
    //取货地址经度
    private String pick_lng;
    //取货地址纬度
    private String pick_lat;
    //收货地址经度
    private String lng;
    //收货地址纬度
    private String lat;
    //小费
    private String xiaofei_coin;
    //取货地址门牌号
    private String pick_address_num;
    //帮办类型
    private String help_type;
    //重量
    private String weight;
    //重量价格
    private String weight_coin;
    //批量号
    private String batch_num;
    //实际支付价格
    private String pay_basic_cost;
    //来源
    private String source;
    //订单状态文字显示
    private String status_text;
    //公里距离
    private String km_distance;
    //订单商品ids
    private String goodids;
    //商品信息
    private String goods_info;
    //商品列表
    private List<GoodsItemVo> goods_item;
    //商家名称
    private String business_name;
    //商家电话
    private String business_mobile;
    //骑手姓名
    @JsonProperty("rider_name")
    @JSONField(name = "rider_name")
    private String riderName;
    //骑手手机号
    @JsonProperty("rider_mobile")
    @JSONField(name = "rider_mobile")
    private String riderMobile;
    //创建时间文本
	private String create_time_text;
}
