/*
 * Translates cancel reasons between each delivery provider's own codes and the shared
 * OrderCancelReasonEnum. Upper-block entries tie one provider code and text to one shared reason;
 * the callback blocks at the end hold a provider code and text with a null shared reason. convert
 * looks up by provider and shared reason, skipping null reasons, and convertByCapacityTypeAndCode
 * looks up by provider and code over all entries. Both scan values() in declaration order and
 * return the first match or null, so where codes repeat the earlier entry wins.
 */
package com.brivitra.karoo.contants;

public enum CapacityCancelReasonCommonEnum {

    /********************************************
     * 发单时设置反馈码、美团异步回调反馈码 反馈码系统统一 *
     ********************************************/

    //--------------------美团解析异步回调回调时的配置状态码---------------------------
    MEITUAN_01("101", "顾客主动取消", CapacityTypeEnum.MEITUAN, OrderCancelReasonEnum.USER_CANCEL),
    /**
     * The first argument is the provider's code, matched exactly by the code lookup; the last is
     * the shared reason that convert matches.
     */
    MEITUAN_02("103", "备货、包装、货品质量问题取消", CapacityTypeEnum.MEITUAN, OrderCancelReasonEnum.STORE_CANCEL),
    MEITUAN_03("203", "骑手取货不及时", CapacityTypeEnum.MEITUAN, OrderCancelReasonEnum.RIDER_LATE_FOR_PICK),
    MEITUAN_04("299", "其他美团配送原因", CapacityTypeEnum.MEITUAN, OrderCancelReasonEnum.RIDER_CAN_NOT_DELIVERY),
    MEITUAN_05("399", "其他原因", CapacityTypeEnum.MEITUAN, OrderCancelReasonEnum.OTHER),
    MEITUAN_06("199", "其他美团配送原因", CapacityTypeEnum.MEITUAN, OrderCancelReasonEnum.CANCEL_BY_AUTOMATIC),
    /**
     * MEITUAN_06 and MEITUAN_07 share code 199, so a code lookup returns MEITUAN_06 with
     * CANCEL_BY_AUTOMATIC, while convert still reaches MEITUAN_07 through CANCEL_BY_ERROR.
     */
    MEITUAN_07("199", "其他美团配送原因", CapacityTypeEnum.MEITUAN, OrderCancelReasonEnum.CANCEL_BY_ERROR),

    //--------------------饿了么解析异步回调回调时的配置状态码---------------------------
    FENGNIAO_01("用户取消订单，取消配送", "用户取消订单", CapacityTypeEnum.ELE, OrderCancelReasonEnum.USER_CANCEL),
    /**
     * ELE codes are text phrases; FENGNIAO_03, 06 and 07 share one and FENGNIAO_04 and 05 another,
     * so a code lookup returns FENGNIAO_03 or FENGNIAO_04.
     */
    FENGNIAO_02("已用其他发单工具配送", "取消配送", CapacityTypeEnum.ELE, OrderCancelReasonEnum.STORE_CANCEL),
    FENGNIAO_03("没有骑手接单", "其他", CapacityTypeEnum.ELE, OrderCancelReasonEnum.RIDER_LATE_FOR_PICK),
    FENGNIAO_04("其他", "其他", CapacityTypeEnum.ELE, OrderCancelReasonEnum.RIDER_CAN_NOT_DELIVERY),
    FENGNIAO_05("其他", "其他", CapacityTypeEnum.ELE, OrderCancelReasonEnum.OTHER),
    FENGNIAO_06("没有骑手接单", "没有骑手接单", CapacityTypeEnum.ELE, OrderCancelReasonEnum.CANCEL_BY_AUTOMATIC),
    FENGNIAO_07("没有骑手接单", "没有骑手接单", CapacityTypeEnum.ELE, OrderCancelReasonEnum.CANCEL_BY_ERROR),


    //--------------------达达解析异步回调回调时的配置状态码---------------------------
    DADA_01("4", "用户取消订单", CapacityTypeEnum.DADA, OrderCancelReasonEnum.USER_CANCEL),
    DADA_02("36", "我不需要配送了", CapacityTypeEnum.DADA, OrderCancelReasonEnum.STORE_CANCEL),
    DADA_03("2", "配送员没有取货", CapacityTypeEnum.DADA, OrderCancelReasonEnum.RIDER_LATE_FOR_PICK),
    DADA_04("34", "配送员让我取消此单", CapacityTypeEnum.DADA, OrderCancelReasonEnum.RIDER_CAN_NOT_DELIVERY),
    DADA_05("10000", "其他", CapacityTypeEnum.DADA, OrderCancelReasonEnum.OTHER),
    DADA_06("1", "没有配送员接单", CapacityTypeEnum.DADA, OrderCancelReasonEnum.CANCEL_BY_AUTOMATIC),
    DADA_07("1", "没有配送员接单", CapacityTypeEnum.DADA, OrderCancelReasonEnum.CANCEL_BY_ERROR),

    //--------------------闪送解析异步回调回调时的配置状态码---------------------------
    SHANSONG_01("1", "因客户取消", CapacityTypeEnum.SHANSONG, OrderCancelReasonEnum.USER_CANCEL),
    /**
     * Code 1 is shared by SHANSONG_01, 02, 07 and SHANSONG_CALLBACK_01, and code 3 by SHANSONG_03,
     * 04, 06 and SHANSONG_CALLBACK_02; a code lookup returns SHANSONG_01 or SHANSONG_03.
     */
    SHANSONG_02("1", "因客户取消", CapacityTypeEnum.SHANSONG, OrderCancelReasonEnum.STORE_CANCEL),
    SHANSONG_03("3", "因闪送员取消", CapacityTypeEnum.SHANSONG, OrderCancelReasonEnum.RIDER_LATE_FOR_PICK),
    SHANSONG_04("3", "因闪送员取消", CapacityTypeEnum.SHANSONG, OrderCancelReasonEnum.RIDER_CAN_NOT_DELIVERY),
    SHANSONG_05("10", "因闪送员取消", CapacityTypeEnum.SHANSONG, OrderCancelReasonEnum.OTHER),
    SHANSONG_06("3", "因闪送员取消", CapacityTypeEnum.SHANSONG, OrderCancelReasonEnum.CANCEL_BY_AUTOMATIC),
    SHANSONG_07("1", "因客户取消", CapacityTypeEnum.SHANSONG, OrderCancelReasonEnum.CANCEL_BY_ERROR),

    //--------------------点我达解析异步回调回调时的配置状态码---------------------------
    DIANWODA_01("0", "用户取消", CapacityTypeEnum.DIANWODA, OrderCancelReasonEnum.USER_CANCEL),
    DIANWODA_02("1", "门店取消", CapacityTypeEnum.DIANWODA, OrderCancelReasonEnum.STORE_CANCEL),
    /**
     * DIANWODA codes 1, 2 and 3 each occur twice, so a code lookup returns the first of each pair,
     * e.g. 3 gives DIANWODA_05 with OTHER rather than DIANWODA_06.
     */
    DIANWODA_03("2", "客服取消", CapacityTypeEnum.DIANWODA, OrderCancelReasonEnum.RIDER_LATE_FOR_PICK),
    DIANWODA_04("2", "客服取消", CapacityTypeEnum.DIANWODA, OrderCancelReasonEnum.RIDER_CAN_NOT_DELIVERY),
    DIANWODA_05("3", "其他", CapacityTypeEnum.DIANWODA, OrderCancelReasonEnum.OTHER),
    DIANWODA_06("3", "系统取消", CapacityTypeEnum.DIANWODA, OrderCancelReasonEnum.CANCEL_BY_AUTOMATIC),
    DIANWODA_07("1", "门店取消", CapacityTypeEnum.DIANWODA, OrderCancelReasonEnum.CANCEL_BY_ERROR),

    //--------------------365跑腿解析异步回调回调时的配置状态码---------------------------
    THREESIXFIVE_01("99","系统取消(未完成订单状态持续超过24小时)",CapacityTypeEnum.PAOTUI365, OrderCancelReasonEnum.USER_CANCEL),
    /**
     * Code 5 is shared by THREESIXFIVE_06 and 07, so a code lookup for 5 returns THREESIXFIVE_06.
     */
    THREESIXFIVE_02("3", "商户取消", CapacityTypeEnum.PAOTUI365, OrderCancelReasonEnum.STORE_CANCEL),
    THREESIXFIVE_03("2", "骑手取货不及时", CapacityTypeEnum.PAOTUI365, OrderCancelReasonEnum.RIDER_LATE_FOR_PICK),
    THREESIXFIVE_04("1", "配送员取消", CapacityTypeEnum.PAOTUI365, OrderCancelReasonEnum.RIDER_CAN_NOT_DELIVERY),
    THREESIXFIVE_05("4", "客服取消", CapacityTypeEnum.PAOTUI365, OrderCancelReasonEnum.OTHER),
    THREESIXFIVE_06("5", "没有配送员接单", CapacityTypeEnum.PAOTUI365, OrderCancelReasonEnum.CANCEL_BY_AUTOMATIC),
    THREESIXFIVE_07("5", "没有配送员接单", CapacityTypeEnum.PAOTUI365, OrderCancelReasonEnum.CANCEL_BY_ERROR),

    //--------------------品必达解析异步回调回调时的配置状态码---------------------------
    PINBIDA_01("1","用户取消订单",CapacityTypeEnum.PINBIDA, OrderCancelReasonEnum.USER_CANCEL),
    /**
     * PINBIDA codes 1 to 7 are distinct, one per shared reason, so both lookups have a single
     * answer for this provider.
     */
    PINBIDA_02("2", "门店取消订单", CapacityTypeEnum.PINBIDA, OrderCancelReasonEnum.STORE_CANCEL),
    PINBIDA_03("3", "骑手取货不及时", CapacityTypeEnum.PINBIDA, OrderCancelReasonEnum.RIDER_LATE_FOR_PICK),
    PINBIDA_04("4", "骑手无法配送", CapacityTypeEnum.PINBIDA, OrderCancelReasonEnum.RIDER_CAN_NOT_DELIVERY),
    PINBIDA_05("5", "无运力平台接单取消", CapacityTypeEnum.PINBIDA, OrderCancelReasonEnum.CANCEL_BY_AUTOMATIC),
    PINBIDA_06("6", "平台取消，订单发单失败", CapacityTypeEnum.PINBIDA, OrderCancelReasonEnum.CANCEL_BY_ERROR),
    PINBIDA_07("7", "其他", CapacityTypeEnum.PINBIDA, OrderCancelReasonEnum.OTHER),


    //--------------------查询美团运力返回的反馈码，用于抽取异步回调取消原因配置---------------------------
    MEITUAN_CALLBACK_01("1110","美团取消-取货地址超区",CapacityTypeEnum.MEITUAN,null),
    /**
     * Callback entries have a null shared reason, so convert never returns them; these MEITUAN
     * codes differ from the upper block's, so a code lookup reaches them, e.g. 1201 gives
     * MEITUAN_CALLBACK_04.
     */
    MEITUAN_CALLBACK_02("1111","美团取消-送货地址超区",CapacityTypeEnum.MEITUAN,null),
    MEITUAN_CALLBACK_03("1199","美团取消-其他原因",CapacityTypeEnum.MEITUAN,null),
    MEITUAN_CALLBACK_04("1201","美团取消-运力紧张，暂无骑手接单",CapacityTypeEnum.MEITUAN,null),
    MEITUAN_CALLBACK_05("1202","美团取消-骑手不配送",CapacityTypeEnum.MEITUAN,null),
    MEITUAN_CALLBACK_06("1203","美团取消-其他原因",CapacityTypeEnum.MEITUAN,null),
    MEITUAN_CALLBACK_07("1299","其他美团配送原因",CapacityTypeEnum.MEITUAN,null),
    MEITUAN_CALLBACK_08("1399","其他美团配送原因",CapacityTypeEnum.MEITUAN,null),


    //--------------------查询闪送运力返回的反馈码，用于抽取异步回调取消原因配置---------------------------
    SHANSONG_CALLBACK_01("1","闪送取消-客户要求取消",CapacityTypeEnum.SHANSONG,null),
    /**
     * Codes 1, 3 and 10 all appear earlier in the SHANSONG block, so a code lookup resolves them
     * to SHANSONG_01, SHANSONG_03 and SHANSONG_05.
     */
    SHANSONG_CALLBACK_02("3","闪送取消-骑手不配送",CapacityTypeEnum.SHANSONG,null),
    SHANSONG_CALLBACK_03("10","闪送取消-运力紧张，暂无骑手接单",CapacityTypeEnum.SHANSONG,null),


    //--------------------查询365跑腿运力返回的反馈码，用于抽取异步回调取消原因配置---------------------------
    THREESIXFIVE_CALLBACK_01("1","365跑腿取消-骑手不配送",CapacityTypeEnum.PAOTUI365,null),
    /**
     * Codes 1, 2, 3, 4 and 99 all appear earlier in the THREESIXFIVE block, so a PAOTUI365 code
     * lookup resolves them to THREESIXFIVE_04, _03, _02, _05 and _01.
     */
    THREESIXFIVE_CALLBACK_02("2","365跑腿取消-无人接单",CapacityTypeEnum.PAOTUI365,null),
    THREESIXFIVE_CALLBACK_03("3","365跑腿取消-商户要求取消",CapacityTypeEnum.PAOTUI365,null),
    THREESIXFIVE_CALLBACK_04("4","365跑腿客服取消",CapacityTypeEnum.PAOTUI365,null),
    THREESIXFIVE_CALLBACK_05("99","365跑腿系统取消",CapacityTypeEnum.PAOTUI365,null),

    //--------------------查询点我达运力返回的反馈码，用于抽取异步回调取消原因配置---------------------------
    DIANWODA_CALLBACK_01("rider_at_merchant_request","点我达取消-骑手取消订单，商家要求取消",CapacityTypeEnum.DIANWODA,null),
    /**
     * These DIANWODA codes are text keys not used above, so a code lookup reaches them;
     * String.equals makes the match case-sensitive.
     */
    DIANWODA_CALLBACK_02("customerservice_at_merchant_request","点我达取消-客服因商家原因取消",CapacityTypeEnum.DIANWODA,null),
    DIANWODA_CALLBACK_03("platform_for_dispatch_timeout","点我达取消-系统关闭",CapacityTypeEnum.DIANWODA,null),
    DIANWODA_CALLBACK_04("platform_for_arrive_timeout","点我达取消-骑手长时间未到店",CapacityTypeEnum.DIANWODA,null),
    DIANWODA_CALLBACK_05("platform_for_obtain_timeout","点我达取消-骑手长时间未离店",CapacityTypeEnum.DIANWODA,null),
    DIANWODA_CALLBACK_06("platform_for_complete_timeout","点我达取消-订单长时间未完成",CapacityTypeEnum.DIANWODA,null),
    DIANWODA_CALLBACK_07("other","其他原因",CapacityTypeEnum.DIANWODA,null);


    /**
     * Every entry sets a non-null code and provider, which lets both lookups call equals on them
     * without a null check.
     */
    public String code;
    public String reason;
    public CapacityTypeEnum capacityTypeEnum;
    public OrderCancelReasonEnum orderCancelReasonEnum;


    CapacityCancelReasonCommonEnum(String code, String reason, CapacityTypeEnum capacityTypeEnum, OrderCancelReasonEnum orderCancelReasonEnum) {
        this.code = code;
        this.reason = reason;
        this.capacityTypeEnum = capacityTypeEnum;
        this.orderCancelReasonEnum = orderCancelReasonEnum;
    }

    /**
     * Returns the first entry with this provider and a non-null, equal shared reason, e.g. (DADA,
     * STORE_CANCEL) gives DADA_02 with code 36; null arguments or a provider without an upper
     * block, such as SHUNFENG, yield null.
     */
    public static CapacityCancelReasonCommonEnum convert(CapacityTypeEnum capacityTypeEnum, OrderCancelReasonEnum orderCancelReasonEnum) {
        for (CapacityCancelReasonCommonEnum commonEnum : values()) {
            // The null check must precede equals, because && short-circuits and the callback
            // entries would otherwise throw NullPointerException.
            if (commonEnum.capacityTypeEnum.equals(capacityTypeEnum) &&
                    commonEnum.orderCancelReasonEnum != null &&
                    commonEnum.orderCancelReasonEnum.equals(orderCancelReasonEnum)) {
                return commonEnum;
            }
        }
        return null;
    }

    /**
     * Searches upper and callback blocks alike, e.g. (MEITUAN, "103") gives MEITUAN_02; an unknown
     * or null code yields null, and a callback result carries a null shared reason.
     */
    public static CapacityCancelReasonCommonEnum convertByCapacityTypeAndCode(CapacityTypeEnum capacityTypeEnum,String code){
        for (CapacityCancelReasonCommonEnum commonEnum : values()) {
            if (commonEnum.capacityTypeEnum.equals(capacityTypeEnum) &&
                    commonEnum.code.equals(code)) {
                return commonEnum;
            }
        }
        return null;
    }
}
