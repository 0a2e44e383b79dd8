/*
 * Maps each delivery carrier's raw order status code onto one shared customer-facing order status.
 * Every constant pairs a status string, as that carrier reports it, with the carrier's capacity
 * type and the customer status it stands for. The same string often appears under several
 * carriers, so a code only has meaning together with its carrier. convert takes a raw status and a
 * capacity type id, walks the constants in declaration order and returns the first one whose
 * status and capacity type id both match, or null when none does. The customer status is then read
 * from orderStatusEnum on the result.
 */
package com.brivitra.karoo.contants;

import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.enums.DianwodaOrderStatusEnum;
import com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.constans.OwnDispatcherEnum;
import com.fshows.sdk.ele.api.enums.ElemeOrderStatusEnum;

/**
 * 运力订单状态枚举
 */
public enum CapacityOrderStatusEnum {
    /**
     * 美团订单状态
     */
    MEITUAN_WAIT_DISPATCH("0", CapacityTypeEnum.MEITUAN, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    /**
     * For MEITUAN, both 10 and 20 collapse to WAIT_PICKUP, so the customer status does not change
     * between them; 0 is the only MEITUAN code that yields WAIT_ORDER_TAKING.
     */
    MEITUAN_DISPATCHED("10", CapacityTypeEnum.MEITUAN, CustomerOrderStatusEnum.WAIT_PICKUP),
    MEITUAN_RECEIVED("20", CapacityTypeEnum.MEITUAN, CustomerOrderStatusEnum.WAIT_PICKUP),
    MEITUAN_HAVE_TAKE_GOODS("30", CapacityTypeEnum.MEITUAN, CustomerOrderStatusEnum.IN_DELIVERY),
    MEITUAN_DELIVERED("50", CapacityTypeEnum.MEITUAN, CustomerOrderStatusEnum.COMPLETED),
    MEITUAN_CANCELED("99", CapacityTypeEnum.MEITUAN, CustomerOrderStatusEnum.CANCELLED),

    /**
     * 顺丰订单状态
     */
    SF_DELIVERY_CONFIRMED("10", CapacityTypeEnum.SHUNFENG, CustomerOrderStatusEnum.WAIT_PICKUP),
    /**
     * No SHUNFENG code yields WAIT_ORDER_TAKING, so the earliest customer status convert can give
     * for SHUNFENG is WAIT_PICKUP. The cancel code 2 is lower than the progress codes, so code
     * values do not follow the order of the lifecycle.
     */
    SF_DELIVERY_ARRIVE_STORE("12", CapacityTypeEnum.SHUNFENG, CustomerOrderStatusEnum.WAIT_PICKUP),
    SF_DELIVERING("15", CapacityTypeEnum.SHUNFENG, CustomerOrderStatusEnum.IN_DELIVERY),
    SF_DELIVERY_COMPLETE("17", CapacityTypeEnum.SHUNFENG, CustomerOrderStatusEnum.COMPLETED),
    SF_CANCEL("2", CapacityTypeEnum.SHUNFENG, CustomerOrderStatusEnum.CANCELLED),

    /**
     * 蜂鸟配送 订单状态
     */
    ELEME_DISPATCHED(ElemeOrderStatusEnum.ORDER_STATUS_DISPATCH.getValue(), CapacityTypeEnum.ELE, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    /**
     * The ELE codes are taken from ElemeOrderStatusEnum values, so the strings convert matches for
     * ELE depend on that enum. The arrival code below maps to WAIT_PICKUP, not RIDER_ARRIVED.
     */
    ELEME_RECEIVED(ElemeOrderStatusEnum.ORDER_STATUS_RECEIVE.getValue(), CapacityTypeEnum.ELE, CustomerOrderStatusEnum.WAIT_PICKUP),
    ELEME_HAVE_TAKE_GOODS(ElemeOrderStatusEnum.ORDER_STATUS_PICKUP.getValue(), CapacityTypeEnum.ELE, CustomerOrderStatusEnum.IN_DELIVERY),
    ELEME_DELIVERED(ElemeOrderStatusEnum.ORDER_STATUS_FINISH.getValue(), CapacityTypeEnum.ELE, CustomerOrderStatusEnum.COMPLETED),
    ELEME_CANCELED(ElemeOrderStatusEnum.ORDER_STATUS_REFUSE.getValue(), CapacityTypeEnum.ELE, CustomerOrderStatusEnum.CANCELLED),
    ELEME_RIDER_ARRIVED(ElemeOrderStatusEnum.ORDER_STATUS_REACH.getValue(), CapacityTypeEnum.ELE, CustomerOrderStatusEnum.WAIT_PICKUP),


    /**
     * 达达运力 状态
     */
    DADA_WAIT_DISPATCH("1", CapacityTypeEnum.DADA, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    DADA_DISPATCHED("2", CapacityTypeEnum.DADA, CustomerOrderStatusEnum.WAIT_PICKUP),
    DADA_HAVE_TAKE_GOODS("3", CapacityTypeEnum.DADA, CustomerOrderStatusEnum.IN_DELIVERY),
    DADA_ACHIEVE("4", CapacityTypeEnum.DADA, CustomerOrderStatusEnum.COMPLETED),
    DADA_CANCELED("5", CapacityTypeEnum.DADA, CustomerOrderStatusEnum.CANCELLED),
    /**
     * DADA has codes beyond the plain sequence 1 to 5: 8 and 9 stay IN_DELIVERY, 10 also counts as
     * COMPLETED, 100 is WAIT_PICKUP and 1000 is CANCELLED.
     */
    DADA_CHANGE_RIDER("8", CapacityTypeEnum.DADA, CustomerOrderStatusEnum.IN_DELIVERY),
    DADA_ERROR_TO_BACK("9", CapacityTypeEnum.DADA, CustomerOrderStatusEnum.IN_DELIVERY),
    /**
     * Example: convert("10", DADA's id) passes over MEITUAN_DISPATCHED and SF_DELIVERY_CONFIRMED,
     * which also use the string 10, because their capacity type id differs, and returns this
     * constant, which gives COMPLETED.
     */
    DADA_ERROR_TO_BACK_ACHIEVE("10", CapacityTypeEnum.DADA, CustomerOrderStatusEnum.COMPLETED),
    DADA_RIDER_ARRIVED("100", CapacityTypeEnum.DADA, CustomerOrderStatusEnum.WAIT_PICKUP),
    DADA_CREATE_ORDER_ERROR("1000", CapacityTypeEnum.DADA, CustomerOrderStatusEnum.CANCELLED),


    /**
     * 闪送 状态
     */
    SHANSONG__IN_DISPATCH("20", CapacityTypeEnum.SHANSONG, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    /**
     * SHANSONG codes step by ten from 20 to 60 and map one to one onto the five customer statuses
     * in lifecycle order.
     */
    SHANSONG_WAIT_PICK_UP("30", CapacityTypeEnum.SHANSONG, CustomerOrderStatusEnum.WAIT_PICKUP),
    SHANSONG_IN_DELIVERY("40", CapacityTypeEnum.SHANSONG, CustomerOrderStatusEnum.IN_DELIVERY),
    SHANSONG_COMPLETED("50", CapacityTypeEnum.SHANSONG, CustomerOrderStatusEnum.COMPLETED),
    SHANSONG_CANCELD("60", CapacityTypeEnum.SHANSONG, CustomerOrderStatusEnum.CANCELLED),


    /**
     * 点我达 状态
     */
    DIANWODA_WAIT_DISPATCH(DianwodaOrderStatusEnum.ORDER_STATUS_REATED.getValue(), CapacityTypeEnum.DIANWODA, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    /**
     * This constant has the same code and capacity type as DIANWODA_WAIT_DISPATCH, so convert
     * always returns DIANWODA_WAIT_DISPATCH for that code because it is declared first. Both map
     * to WAIT_ORDER_TAKING, so the customer status is the same either way.
     */
    DIANWODA_DISPATCHED(DianwodaOrderStatusEnum.ORDER_STATUS_REATED.getValue(), CapacityTypeEnum.DIANWODA, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    DIANWODA_RECEIVED(DianwodaOrderStatusEnum.ORDER_STATUS_DISPATCHED.getValue(), CapacityTypeEnum.DIANWODA, CustomerOrderStatusEnum.WAIT_PICKUP),
    DIANWODA_HAVE_TAKE_GOODS(DianwodaOrderStatusEnum.ORDER_STATUS_OBTAINED.getValue(), CapacityTypeEnum.DIANWODA, CustomerOrderStatusEnum.IN_DELIVERY),
    DIANWODA_DELIVERED(DianwodaOrderStatusEnum.ORDER_STATUS_COMPLETED.getValue(), CapacityTypeEnum.DIANWODA, CustomerOrderStatusEnum.COMPLETED),
    /**
     * For DIANWODA, an abnormal order counts as CANCELLED for the customer.
     */
    DIANWODA_ABNORMAL(DianwodaOrderStatusEnum.ORDER_STATUS_ABNORMAL.getValue(), CapacityTypeEnum.DIANWODA, CustomerOrderStatusEnum.CANCELLED),
    DIANWODA_CANCELED(DianwodaOrderStatusEnum.ORDER_STATUS_CANCELED.getValue(), CapacityTypeEnum.DIANWODA, CustomerOrderStatusEnum.CANCELLED),
    DIANWODA_RIDER_ARRIVED(DianwodaOrderStatusEnum.ORDER_STATUS_ARRIVED.getValue(), CapacityTypeEnum.DIANWODA, CustomerOrderStatusEnum.WAIT_PICKUP),


    /**
     * UU 状态
     */
    UU_ORDER_ADDED("1", CapacityTypeEnum.UU, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    /**
     * UU code 2 is not listed, so convert returns null for it. The cancel code is the string -1,
     * matched as text and not as a number.
     */
    UU_TAKING_ORDER("3", CapacityTypeEnum.UU, CustomerOrderStatusEnum.WAIT_PICKUP),
    UU_ARRIVED_STORE("4", CapacityTypeEnum.UU, CustomerOrderStatusEnum.WAIT_PICKUP),
    UU_PICK_UP("5", CapacityTypeEnum.UU, CustomerOrderStatusEnum.IN_DELIVERY),
    UU_RECEIVED("10", CapacityTypeEnum.UU, CustomerOrderStatusEnum.COMPLETED),
    UU_CANCELD("-1", CapacityTypeEnum.UU, CustomerOrderStatusEnum.CANCELLED),


    /**
     * 365跑腿 状态
     */
    THREESIXFIVE_WAIT_DISPATCH("1", CapacityTypeEnum.PAOTUI365, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    /**
     * PAOTUI365 codes 1 to 5 map in order onto the five customer statuses, with 4 giving
     * COMPLETED.
     */
    THREESIXFIVE_ORDER_RECEIVED("2", CapacityTypeEnum.PAOTUI365, CustomerOrderStatusEnum.WAIT_PICKUP),
    THREESIXFIVE_IN_DELIVERY("3", CapacityTypeEnum.PAOTUI365, CustomerOrderStatusEnum.IN_DELIVERY),
    THREESIXFIVE_ORDER_ARRIVED("4", CapacityTypeEnum.PAOTUI365, CustomerOrderStatusEnum.COMPLETED),
    THREESIXFIVE_ORDER_CANCELLED("5", CapacityTypeEnum.PAOTUI365, CustomerOrderStatusEnum.CANCELLED),


    /**
     * 爱跑腿 状态
     */
    IPAOTUI_ORDER_STATUS_REATED("1", CapacityTypeEnum.IPAOTUI, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    /**
     * IPAOTUI codes are not in lifecycle order: 3 is a cancel, while 8, 31 and 21 all give
     * WAIT_PICKUP. Both 9 and 10 give COMPLETED, and both 3 and 7 give CANCELLED.
     */
    IPAOTUI_ORDER_STATUS_ACCEPT("8", CapacityTypeEnum.IPAOTUI, CustomerOrderStatusEnum.WAIT_PICKUP),
    IPAOTUI_ORDER_STATUS_ACCEPT_TURN("31", CapacityTypeEnum.IPAOTUI, CustomerOrderStatusEnum.WAIT_PICKUP),
    IPAOTUI_ORDER_STATUS_ACCEPT_ARRIVE("21", CapacityTypeEnum.IPAOTUI, CustomerOrderStatusEnum.WAIT_PICKUP),
    IPAOTUI_ORDER_STATUS_PICK("22", CapacityTypeEnum.IPAOTUI, CustomerOrderStatusEnum.IN_DELIVERY),
    IPAOTUI_ORDER_STATUS_REQUEST_COMPLETE("9", CapacityTypeEnum.IPAOTUI, CustomerOrderStatusEnum.COMPLETED),
    IPAOTUI_ORDER_STATUS_COMPLETE("10", CapacityTypeEnum.IPAOTUI, CustomerOrderStatusEnum.COMPLETED),
    IPAOTUI_ORDER_STATUS_CANCEL("3", CapacityTypeEnum.IPAOTUI, CustomerOrderStatusEnum.CANCELLED),
    IPAOTUI_ORDER_STATUS_CANCEL_AND_REFUND("7", CapacityTypeEnum.IPAOTUI, CustomerOrderStatusEnum.CANCELLED),


    /**
     * 自运力 状态
     */
    OWN_DISPATCHER_STATUS_0(OwnDispatcherEnum.ACCEPTED.value, CapacityTypeEnum.OWN_DISPATCHER, CustomerOrderStatusEnum.WAIT_PICKUP),
    /**
     * Own-dispatcher codes come from OwnDispatcherEnum values. The arrival state maps to
     * RIDER_ARRIVED, and no code here gives WAIT_ORDER_TAKING.
     */
    OWN_DISPATCHER_STATUS_1(OwnDispatcherEnum.WAIT_TO_SHOP.value, CapacityTypeEnum.OWN_DISPATCHER, CustomerOrderStatusEnum.RIDER_ARRIVED),
    OWN_DISPATCHER_STATUS_2(OwnDispatcherEnum.GETED.value, CapacityTypeEnum.OWN_DISPATCHER, CustomerOrderStatusEnum.IN_DELIVERY),
    OWN_DISPATCHER_STATUS_3(OwnDispatcherEnum.SUCCESS.value, CapacityTypeEnum.OWN_DISPATCHER, CustomerOrderStatusEnum.COMPLETED),
    OWN_DISPATCHER_STATUS_4(OwnDispatcherEnum.CANCEL.value, CapacityTypeEnum.OWN_DISPATCHER, CustomerOrderStatusEnum.CANCELLED),

    /**
     * 蜂鸟KA 状态
     */
    FENGNIAO_KA_ORDER_CREATE("0", CapacityTypeEnum.FENGNIAO_KA, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    /**
     * For FENGNIAO_KA, 0 and 1 both give WAIT_ORDER_TAKING, and 80 gives RIDER_ARRIVED.
     */
    FENGNIAO_KA_DELIVER_CREATE("1", CapacityTypeEnum.FENGNIAO_KA, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    FENGNIAO_KA_RIDER_RECEIVE("20", CapacityTypeEnum.FENGNIAO_KA, CustomerOrderStatusEnum.WAIT_PICKUP),
    FENGNIAO_KA_ARRIVE("80", CapacityTypeEnum.FENGNIAO_KA, CustomerOrderStatusEnum.RIDER_ARRIVED),
    FENGNIAO_KA_DELIVERYING("2", CapacityTypeEnum.FENGNIAO_KA, CustomerOrderStatusEnum.IN_DELIVERY),
    FENGNIAO_KA_SUCCESS("3", CapacityTypeEnum.FENGNIAO_KA, CustomerOrderStatusEnum.COMPLETED),
    FENGNIAO_KA_CANCEL("4", CapacityTypeEnum.FENGNIAO_KA, CustomerOrderStatusEnum.CANCELLED),
    /**
     * Code 5 maps to WAIT_ISSUE_ORDER rather than CANCELLED; it is the only constant that uses
     * that customer status.
     */
    FENGNIAO_KA_EXCEPTION("5", CapacityTypeEnum.FENGNIAO_KA, CustomerOrderStatusEnum.WAIT_ISSUE_ORDER),

    /**
     * 拼必达订单状态
     */
    PINBIDA_01("3", CapacityTypeEnum.PINBIDA, CustomerOrderStatusEnum.WAIT_PICKUP),
    /**
     * PINBIDA starts at WAIT_PICKUP, and only codes 3, 4, 5 and 9 are known; any other PINBIDA
     * code makes convert return null.
     */
    PINBIDA_02("4", CapacityTypeEnum.PINBIDA, CustomerOrderStatusEnum.IN_DELIVERY),
    PINBIDA_03("5", CapacityTypeEnum.PINBIDA, CustomerOrderStatusEnum.COMPLETED),
    PINBIDA_04("9", CapacityTypeEnum.PINBIDA, CustomerOrderStatusEnum.CANCELLED),


    /**
     * 来去 订单状态
     */
    LAIQU_STATUS_01("10", CapacityTypeEnum.LAIQU, CustomerOrderStatusEnum.WAIT_PICKUP),
    /**
     * For LAIQU, 20 and 30 both give IN_DELIVERY, and 40 and 60 both give CANCELLED. The constants
     * are not declared in code order, which does not affect convert because no two LAIQU codes are
     * equal.
     */
    LAIQU_STATUS_02("20", CapacityTypeEnum.LAIQU, CustomerOrderStatusEnum.IN_DELIVERY),
    LAIQU_STATUS_03("30", CapacityTypeEnum.LAIQU, CustomerOrderStatusEnum.IN_DELIVERY),
    LAIQU_STATUS_04("40", CapacityTypeEnum.LAIQU, CustomerOrderStatusEnum.CANCELLED),
    LAIQU_STATUS_07("60", CapacityTypeEnum.LAIQU, CustomerOrderStatusEnum.CANCELLED),
    LAIQU_STATUS_05("50", CapacityTypeEnum.LAIQU, CustomerOrderStatusEnum.COMPLETED),
    LAIQU_STATUS_06("0", CapacityTypeEnum.LAIQU, CustomerOrderStatusEnum.WAIT_ORDER_TAKING),
    /**
     * The semicolon ends the constant list, so new constants go above it. A new constant that
     * repeats an existing status and capacity type pair is never returned by convert, because the
     * earlier one matches first.
     */
    ;


    /**
     * Stores the three values as given, with no checks. convert calls equals on status and reads
     * capacityTypeEnum.id for every constant it visits, so neither value may be null.
     */
    CapacityOrderStatusEnum(String status, CapacityTypeEnum capacityTypeEnum, CustomerOrderStatusEnum orderStatusEnum) {
        this.status = status;
        this.capacityTypeEnum = capacityTypeEnum;
        this.orderStatusEnum = orderStatusEnum;
    }

    /**
     * 运力状态
     */
    public String status;
    /**
     * 运力公司类型枚举
     */
    public CapacityTypeEnum capacityTypeEnum;
    /**
     * 客户订单状态
     */
    public CustomerOrderStatusEnum orderStatusEnum;


    /**
     * 枚举转换
     *
     * @param status         运力订单状态
     * @param capacityTypeId 运力类型ID
     * @return 状态枚举
     */
    static public CapacityOrderStatusEnum convert(String status, Long capacityTypeId) {
        // This is a linear scan over all constants in declaration order. When a status and
        // capacity type pair is repeated, the earliest declaration wins.
        for (CapacityOrderStatusEnum statusEnum : values()) {
            // A null status or null capacityTypeId never matches, because equals on a non-null
            // value returns false for null, so the method falls through to null. Status is
            // compared as exact text, so "010" does not match "10".
            if (statusEnum.status.equals(status) && statusEnum.capacityTypeEnum.id.equals(capacityTypeId)) {
                return statusEnum;
            }
        }
        // Null means the status and carrier pair is unknown, so callers have to check for it
        // before reading orderStatusEnum.
        return null;
    }
}
