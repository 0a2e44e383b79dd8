/*
 * Service contract for merchant customer orders, built on MyBatis-Plus IService so generic CRUD on
 * CustomerOrder is inherited. It covers paged queries and statistics, saving and dispatching
 * orders to delivery capacities, cancelling, tips and edits, rider location and status refresh.
 * Several methods, as their comments note, handle message tags or scheduled jobs.
 * cancelCapacityOrder takes an OrderCancelReasonEnum, the enum whose code the open-application
 * CancelOrderCommand.reason holds as an Integer.
 */
package com.brivitra.karoo.order.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.model.AddTipCommand;
import com.brivitra.karoo.order.model.CancelCustomerOrderCommand;
import com.brivitra.karoo.order.model.CancelOrderCommand;
import com.brivitra.karoo.order.model.CustomerOrderByIdVO;
import com.brivitra.karoo.order.model.CustomerOrderCountQuery;
import com.brivitra.karoo.order.model.CustomerOrderCycleCommand;
import com.brivitra.karoo.order.model.CustomerOrderDetailVO;
import com.brivitra.karoo.order.model.CustomerOrderInfoQuery;
import com.brivitra.karoo.order.model.CustomerOrderListQuery;
import com.brivitra.karoo.order.model.CustomerOrderListVO;
import com.brivitra.karoo.order.model.CustomerOrderQuery;
import com.brivitra.karoo.order.model.CustomerOrderStatusCountVO;
import com.brivitra.karoo.order.model.CustomerOrderVO;
import com.brivitra.karoo.order.model.EditOrderCommand;
import com.brivitra.karoo.order.model.FindRiderLocationInfoQuery;
import com.brivitra.karoo.order.model.FindRiderLocationInfoVO;
import com.brivitra.karoo.order.model.HomePageOrderStatisticsVO;
import com.brivitra.karoo.order.model.OrderStatisticsVO;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import com.brivitra.karoo.order.model.QueryValuationInfoCommand;
import com.brivitra.karoo.order.model.QueryValuationInfoVo;
import com.brivitra.karoo.order.model.UpdateOrderStatusCommand;
import com.brivitra.karoo.takeaway.model.SaveOneTouchOrderCommand;
import java.math.BigDecimal;
import java.util.List;
import org.jeecg.common.api.vo.Result;

public interface ICustomerOrderService extends IService<CustomerOrder> {

    /**
     * MyBatis-Plus paging: the Page sets the current page and size, and the returned IPage holds
     * that window of rows and the total.
     */
    IPage<CustomerOrderVO> queryList(Page<CustomerOrderVO> page, CustomerOrderQuery customerOrderQuery);

    IPage<CustomerOrderListVO> getList(Page<CustomerOrderListVO> page, CustomerOrderListQuery customerOrderListQuery);

    OrderStatisticsVO getStatistic(CustomerOrderListQuery customerOrderListQuery);

    CustomerOrderByIdVO getCustomerOrderById(Long orderId, Long distributionPlatformId);

    FindRiderLocationInfoVO findRiderLocationInfo(FindRiderLocationInfoQuery findRiderLocationInfoQuery);

    /**
     * Takes the order, its delivery orders and the izSaveModel flag, the same three values
     * SendOrderCommand carries and sendDeliveryOrder accepts, and returns a String.
     */
    String saveCustomerOrder(CustomerOrder customerOrder, List<DeliveryOrder> deliveryOrderList, boolean izSaveModel);

    /** 发单消息（TAGS_SEND_ORDER）的处理 */
    void sendDeliveryOrder(CustomerOrder customerOrder, List<DeliveryOrder> deliveryOrderList, boolean izSaveModel);

    /** 轮询发单消息（TAGS_DELAY_CUSTOMER_ORDER_CYCLE）的处理 */
    void newSendOrderCycle(CustomerOrderCycleCommand customerOrderCycleCommand);

    CustomerOrderStatusCountVO countByStatus(CustomerOrderCountQuery query);

    /**
     * Takes the order-package CancelOrderCommand, not the open-application class of the same
     * simple name, and returns a BigDecimal; cancelCustomerOrder takes CancelCustomerOrderCommand
     * and returns nothing.
     */
    BigDecimal cancelCustomerOrderAndDeliveryOrder(CancelOrderCommand cancelOrderCommand);

    void cancelCustomerOrder(CancelCustomerOrderCommand cancelOrderCommand);

    void orderStatusChange(OrderStatusChangeCommand orderStatusChangeCommand);

    /**
     * Overload of findRiderLocationInfo keyed by the order number string instead of a query
     * object.
     */
    FindRiderLocationInfoVO findRiderLocationInfo(String orderNo);

    RefreshOrderStatusVo refreshOrderStatus(String orderNo);

    String saveOneTouchOrder(SaveOneTouchOrderCommand saveOneTouchOrderCommand);

    HomePageOrderStatisticsVO homePageOrderStatistics(List<Long> customerIds);

    /**
     * Looks up an order by its string order number instead of the numeric id.
     */
    CustomerOrder selectCustomerOrderByOrderNo(String orderNo);

    /** 取消配送单消息（TAGS_CANCEL_DELIVERY_ORDER）的处理 */
    BigDecimal cancelCapacityOrder(CustomerOrder customerOrder, DeliveryOrder delOrder, OrderCancelReasonEnum reason, boolean izConsumer);

    /** 也是自动加小费消息（TAGS_AUTOMATIC_ADD_TIP）的处理 */
    Result<?> addTip(AddTipCommand command);

    QueryValuationInfoVo queryValuationInfo(QueryValuationInfoCommand command);

    /**
     * Returns a jeecg Result wrapper, as addTip does; the delivery orders are passed as a separate
     * argument, not inside the command.
     */
    Result<?> editOrder(EditOrderCommand command, List<DeliveryOrder> deliveryOrders);

    /**
     * The Page argument is typed for CustomerOrderVO, while the returned IPage holds
     * CustomerOrderDetailVO.
     */
    IPage<CustomerOrderDetailVO> queryOrderDetail(Page<CustomerOrderVO> page, CustomerOrderQuery customerOrderQuery);

    /** 30分钟无人接单消息（TAGS_HALF_HOUR_CANCEL_ORDER）的处理 */
    void halfHourCancelOrder(String orderNo);

    CustomerOrderDetailVO queryOrderById(CustomerOrderInfoQuery customerOrderInfoQuery);

    /** 定时任务：取消超时失效的订单 */
    void cancelDeliveryOrder(UpdateOrderStatusCommand updateOrderStatusCommand);

    /** 定时任务：同步待取货、配送中订单状态 */
    void syncCustomerOrderStatus(String timeStr);
}
