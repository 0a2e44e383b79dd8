package com.brivitra.karoo.capacity.service.impl.platform.pinbida.request;

import com.brivitra.karoo.capacity.service.impl.platform.pinbida.PinBiDaIsv;
import lombok.Data;

/**
 * Lombok's generated equals and hashCode compare only the fields declared here, not those
 * inherited from BaseRequest. Snake_case names give accessors such as getStart_id.
 */
@Data
public class CreateOrderRequest extends BaseRequest {
    /**
     * This explicit constructor stops Lombok from generating a no-arg one, so every instance needs
     * a PinBiDaIsv.
     */
    public CreateOrderRequest(PinBiDaIsv isv) {
        // No null check on isv happens in this constructor.
        super(isv);
    }

    /**
     * 选填：车型
     * 是 注：不填，则默认型号，
     * 当type为预约订单时，只能选择2和4，
     * 当type非预约单时，可选值是全部型号
     * 1摩托车 2电动三轮车/脚蹬三轮车 4小面包车 5小货车 6中货车
     * 7人力车 8大货车
     */
    private Integer model;

    /**
     * 必填 起点ID 通过创建地址接口并获取
     */
    private Integer start_id;

    /**
     * 必填 终点ID 通过创建地址来添加，并获取
     */
    private Integer end_id;

    /**
     * 选填 优惠券 ID 券ID方式
     * 券名称方式：如果填写了coupon_id，则以ID方式为准。
     */
    private Integer coupon_id;


    private String stdmode;
    /**
     * 非必填，如果将商家货物设为不同类型，要结合您的货物类型进行填报选择
     * (1食品(蛋糕等等) 20马上达(文件，证件，U盘,票务）3母婴用品 5日用百货
     * 6文具 8叮当同城 9衣物拉杆箱 10服装鞋包 11饰物/珠宝 12数码家电13花卉
     * 14水果生鲜 15成人用品16医药保健17机票 18酒水饮料)
     */
    private Integer weight;
    /**
     * 是 选填 预约单时间 ，需要大于或等于 所传时间 例：2017-02-20 11:18
     */
    private String start_at;

    /**
     * 是 选填 小费 单位：元
     */
    private String tip;

    /**
     * 是 选填 是否收货验证码 默认为 "N" "Y" 开启验证码 "N" 关闭验证码
     */
    private String iscode;

    /**
     * 是 选填 备注
     */
    private String remarks;

    /**
     * 是 选填 是否需要保温箱（是否为餐饮） 默认为"N" 。"Y"需要保温箱 "N"不需要保温箱
     */
    private String isbox;

    /**
     * 是 选填 是否需要保价 默认为"N" "Y"需要保价，
     * 保价金额不可小于当前货物货值 "N"不需要保价
     */
    private String insured;

    /**
     * 是 选填 发票类型 "1"增值税普通发票 "2"增值税专用发票 "3"电子普通发票
     */
    private String tax_type;

    /**
     * 是 选填 发票内容 餐饮美食 办公用品 文具 数码产品 手机 通信器材 衣服 鞋包 钟表 眼镜
     * 化妆品 珠宝 工艺品 图书 音像 食品饮料 茶叶 烟酒 电子产品 汽车用品 体育 书刊 图片 杂志 报纸
     */
    private String tax_content;

    /**
     * 是 选填 纳税人识别代码
     */
    private String tax_number;

    /**
     * 是 必填 品牌方 模式所填写固定值 手工填写：平台在品达丶提供给您
     */
    private String source;

    /**
     * 是 选填 品牌方订单号： 品牌方订单号 对接方订单号 电商订单号
     */
    private String source_sn;

    /**
     * 是 必填 品牌方门店唯一编号， 代理模式，多门店下单 品牌方有多余一个门店且使用代理模式 时，本参数 必填
     */
    private String source_shop_id;

    /**
     * 是 必填 平台标识 品牌方有其他第三方平台接入，为其他 第三方平台标识 （根据品牌实际接入 标识符提供） 品牌方没有对接第三方平 台，则直接填写门店名称
     */
    private String aggregation_platform;



}
