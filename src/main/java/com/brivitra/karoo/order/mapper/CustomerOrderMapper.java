/*
 * MyBatis-Plus mapper for customer orders: BaseMapper supplies the generic CRUD, while each
 * declared method is bound by name to a mapped SQL statement that reads its arguments through the
 * @Param names given here. Paged methods take a Page first so MyBatis-Plus pagination can add the
 * limit and fill the total into the returned IPage. Statistics methods return one summary object
 * or a list of rows, and @SqlParser(filter = true) marks statements that the MyBatis-Plus
 * SQL-parser plugins must leave untouched.
 */
package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.annotation.SqlParser;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.model.CustomerOrderByIdVO;
import com.brivitra.karoo.order.model.CustomerOrderCountQuery;
import com.brivitra.karoo.order.model.CustomerOrderInfoQuery;
import com.brivitra.karoo.order.model.CustomerOrderListQuery;
import com.brivitra.karoo.order.model.CustomerOrderListVO;
import com.brivitra.karoo.order.model.CustomerOrderQuery;
import com.brivitra.karoo.order.model.CustomerOrderStatusHasCountVO;
import com.brivitra.karoo.order.model.CustomerOrderVO;
import com.brivitra.karoo.order.model.NearlySevenDaysAmountVO;
import com.brivitra.karoo.order.model.NearlySevenDaysOrderSumVO;
import com.brivitra.karoo.order.model.OrderStatisticsInfoVO;
import com.brivitra.karoo.order.model.OrderStatisticsVO;
import com.brivitra.karoo.order.model.TodayOrderSourceVO;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 商户订单表mapper接口
 */
public interface CustomerOrderMapper extends BaseMapper<CustomerOrder> {
    /**
     * Skipped by the MyBatis-Plus SQL-parser plugins, so the statement runs as written with only
     * the conditions it builds from customerOrderQuery.
     */
    @SqlParser(filter = true)
    IPage<CustomerOrderVO> selectListA(Page page, @Param("customerOrderQuery") CustomerOrderQuery customerOrderQuery);


    /**
     * Same signature and parser exemption as selectListA but bound to its own statement, so
     * changing one leaves the other's results unchanged.
     */
    @SqlParser(filter = true)
    IPage<CustomerOrderVO> selectListNew(Page page, @Param("customerOrderQuery") CustomerOrderQuery customerOrderQuery);

    /**
     * 运营后台 - 平台首页 - 订单统计
     *
     * @param customerId
     * @return
     */
    OrderStatisticsInfoVO orderStatistics(Long customerId);

    /**
     * 运营后台 - 商户管理-商户订单 分页
     *
     * @param page
     * @param customerOrderListQuery
     * @return
     */
    IPage<CustomerOrderListVO> getList(Page page, @Param("customerOrderListQuery") CustomerOrderListQuery customerOrderListQuery);

    /**
     * 运营后台 - 商户管理-商户订单 统计
     *
     * @param customerOrderListQuery
     * @return
     */
    OrderStatisticsVO getStatistics(@Param("customerOrderListQuery") CustomerOrderListQuery customerOrderListQuery);

    /**
     * 运营后台 - 商户管理- 商户订单详情
     *
     * @param customerId
     * @param id
     */
    CustomerOrderByIdVO getCustomerOrderById(Long customerId, Long id);

    /**
     * The list is bound as customerIds, the name the statement uses to restrict rows to these
     * customers.
     */
    OrderStatisticsVO todayNewOrder(@Param("customerIds") List<Long> customerIds);

    OrderStatisticsVO historyOrderStatistics(@Param("customerIds") List<Long> customerIds);

    NearlySevenDaysOrderSumVO getNearlySevenDaysOrderSum(@Param("customerIds") List<Long> customerIds);

    NearlySevenDaysAmountVO getNearlySevenDaysAmount(@Param("customerIds") List<Long> customerIds);

    /**
     * Besides customerIds, the caller supplies the time window as startTime and endTime, the names
     * the statement binds.
     */
    List<TodayOrderSourceVO> getTodayOrderSourceStatistics(@Param("customerIds") List<Long> customerIds, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

    @SqlParser(filter = true)
    List<CustomerOrderStatusHasCountVO> countByStatus(@Param("customerOrderCountQuery") CustomerOrderCountQuery customerOrderCountQuery);

    /**
     * 统计异常订单数
     *
     * @param customerOrderCountQuery
     * @return
     */
    Integer countAbnormal(@Param("customerOrderCountQuery") CustomerOrderCountQuery customerOrderCountQuery);

    /**
     * The argument is a CustomerOrderInfoQuery but is bound as customerOrderQuery, so the
     * statement must reference that name, not the type's.
     */
    @SqlParser(filter = true)
    CustomerOrderVO selectOrderById(@Param("customerOrderQuery") CustomerOrderInfoQuery customerOrderQuery);

    /**
     * 获取当天订单统计数据
     * @param day
     * @return
     */
    OrderStatisticsVO orderStatisticsForDay(@Param("day")String day);

    /**
     * 获取近三十天订单统计数据
     * @return
     */
    List<OrderStatisticsVO> orderStatisticsForThirtyDays();
}
