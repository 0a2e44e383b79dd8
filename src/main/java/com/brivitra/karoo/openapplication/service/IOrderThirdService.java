/*
 * Declares the operations a third-party caller performs on orders, each keyed by the caller's
 * appid: price valuation, placing and cancelling an order, rider location lookup, receiving an
 * order and listing coupons. Handlers with no appid take delivery, completion, cancellation and
 * rider transfer events. A further step ties a stored third-party order to an outside order number
 * and an internal one. Storage of OrderThird records comes from the MyBatis-Plus IService it
 * extends.
 */
package com.brivitra.karoo.openapplication.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.contants.ThirdNotifyEnum;
import com.brivitra.karoo.coupon.model.CouponCardBatchHasCouponVO;
import com.brivitra.karoo.openapplication.entity.OrderThird;
import com.brivitra.karoo.openapplication.model.CancelOrderCommand;
import com.brivitra.karoo.openapplication.model.OrderCommand;
import com.brivitra.karoo.openapplication.model.ReceiveOrderCommand;
import com.brivitra.karoo.openapplication.model.RiderLocationCommand;
import com.brivitra.karoo.order.vo.ThirdOrderRiderLocationVO;
import com.brivitra.karoo.order.vo.ThirdOrderVO;
import com.brivitra.karoo.openapplication.model.ThirdValuationVO;
import com.brivitra.karoo.openapplication.model.ValuationCommand;
import com.brivitra.karoo.takeaway.platform.model.CancelSendOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DoneOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.RiderTransferOrderCommand;

import java.math.BigDecimal;

public interface IOrderThirdService extends IService<OrderThird> {

    ThirdValuationVO valuation(String appid, ValuationCommand command);

    ThirdOrderVO order(String appid, OrderCommand command);

    /**
     * Returns a BigDecimal amount for the cancelled order, as the implementation computes it.
     */
    BigDecimal cancelOrder(String appid, CancelOrderCommand command);

    ThirdOrderRiderLocationVO riderLocation(String appid, RiderLocationCommand command);

    void receiveOrder(String appid, ReceiveOrderCommand command);

    IPage<CouponCardBatchHasCouponVO> couponList(String appid, Integer type);

    void doneOrderEvent(DoneOrderEventCommand event);

    void cancelOrderEvent(CancelSendOrderEventCommand event);

    void riderTransferEvent(RiderTransferOrderCommand event);

    /**
     * The same delivery event type is passed with a ThirdNotifyEnum, so one handler serves several
     * notification kinds.
     */
    void deliveryOrderEvent(DeliveryOrderEventCommand event, ThirdNotifyEnum notifyEnum);

    /**
     * Links the OrderThird row with this id to both given order numbers.
     */
    void bindOutOrderNumberAndOrderNumber(Long thirdOrderId, String outOrderNumber, String shippeeqOrderNumber);
}
