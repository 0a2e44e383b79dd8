/*
 * Declares the queries behind two reports: user orders with commission, and direct-customer store
 * orders. Each report has a pair of methods. The count method returns one aggregate totals object,
 * and the list method returns one page of rows. Both methods in a pair take the same query VO
 * type, so a caller can reuse one filter instance to get matching totals and rows.
 */
package com.brivitra.karoo.datareport.mapper;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.datareport.model.QueryStoreCustomerOrderReportVO;
import com.brivitra.karoo.datareport.model.QueryUserOrderAndCommissionReportVO;
import com.brivitra.karoo.datareport.model.StoreCustomerOrderCountItemVO;
import com.brivitra.karoo.datareport.model.StoreCustomerOrderReportRecordVO;
import com.brivitra.karoo.datareport.model.UserOrderAndCommissionCountItemVO;
import com.brivitra.karoo.datareport.model.UserOrderAndCommissionReportRecordVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DataReportMapper {

    /**
     * 统计所有用户订单和佣金报表查询记录
     * @param query 查询条件VO
     * @return 所有用户订单和佣金报表统计结果
     */
    UserOrderAndCommissionCountItemVO countUserOrderAndCommissionReportRecord(@Param("query") QueryUserOrderAndCommissionReportVO query);

    /**
     * 所有用户订单和佣金报表查询
     * @param page 分页参数
     * @param query 查询条件VO
     * @return 所有用户订单和佣金报表查询
     */
    List<UserOrderAndCommissionReportRecordVO> queryUserOrderAndCommissionReport(Page<UserOrderAndCommissionReportRecordVO> page,@Param("query") QueryUserOrderAndCommissionReportVO query);

    /**
     * 统计所有直属用户门店订单报表查询记录
     * @param query 查询条件VO
     * @return 所有直属用户门店订单报表统计结果
     */
    StoreCustomerOrderCountItemVO countStoreCustomerOrderReportRecord(@Param("query") QueryStoreCustomerOrderReportVO query);

    /**
     * 所有直属用户门店订单报表查询
     * @param page 分页参数
     * @param query 查询条件VO
     * @return 所有直属用户门店订单报表查询
     */
    List<StoreCustomerOrderReportRecordVO> queryStoreCustomerOrderReport(Page<StoreCustomerOrderReportRecordVO> page,@Param("query") QueryStoreCustomerOrderReportVO query);

}
