package com.brivitra.karoo.takeaway.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.order.model.UpdateOrderStatusCommand;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.model.OrderOneTouchAllStatusQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchInfoVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchListQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchListVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendCommand;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendCountQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendListQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchStatusCountVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchVO;

import java.util.List;

/**
 * <p>
 * 一键发单订单表 服务类
 * </p>
 *
 */
public interface IOrderOneTouchService extends IService<OrderOneTouch> {


    /**
     * 接单
     * @param customerId 客户号
     */
    void receive(Long customerId);

    /**
     * 一键发单
     * @param command cmd
     */
    void send(OrderOneTouchSendCommand command);

    /**
     * 打印小票
     * @param customerId customerId
     */
    void printTicket(Long customerId);

    /**
     * 同步外卖订单
     */
    void syncWaimaiOrder();

    /**
     * 外卖订单列表
     * @param page 分页参数
     * @param query 查询参数
     * @return list
     */
    IPage<OrderOneTouchVO> list(Page<OrderOneTouchVO> page, OrderOneTouchSendListQuery query);

    /**
     * 订单详情
     * @param id 订单id
     * @return 外卖订单
     */
    OrderOneTouchVO getById(Long id);

    /**
     * 订单状态数量统计
     *
     * @param query cmd
     * @return qty
     */
    OrderOneTouchStatusCountVO countByStatus(OrderOneTouchSendCountQuery query);

    /**
     * 订单状态对应订单总数
     *
     * @param query cmd
     * @return qty
     */
    int countAllByStatus(OrderOneTouchAllStatusQuery query);

    /**
     * 订单完成
     * @param query
     */
    void completeWaimaiOrder(UpdateOrderStatusCommand query);

    /**
     * 外卖订单列表
     * @param page 分页参数
     * @param query 查询参数
     * @return page
     */
    IPage<OrderOneTouchListVO> sysList(Page<OrderOneTouchListVO> page, OrderOneTouchListQuery query);

    /**
     * 外卖订单详情（供后台调用）
     * @param orderId 订单id
     * @return vo
     */
    OrderOneTouchInfoVO sysGetById(Long orderId);

    /**
     * 校验平台订单id是否是配送订单
     * @param epid
     * @param customerId
     * @param storeId
     * @param id
     */
    boolean isNeedDelivery(String epid, Long customerId, Long storeId, Long id);

    /**
     * 根据平台订单号，商家号，门店号获取订单
     * @param customerId
     * @param storeId
     * @param xpid
     * @param platformOrderId
     */
    List<OrderOneTouch> getOrder(Long customerId, Long storeId, String xpid, String platformOrderId);

}
