/*
 * MyBatis-Plus mapper for Store that adds custom reads, a soft delete and summary queries to the
 * generic BaseMapper methods. The @Param names are the keys by which the statements reach the
 * arguments, so a rename must be matched there. The methods that take a Page first hand paging to
 * MyBatis-Plus.
 */
package com.brivitra.karoo.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.model.StoreByNameVO;
import com.brivitra.karoo.customer.model.StoreListQuery;
import com.brivitra.karoo.customer.model.StoreSummaryQuery;
import com.brivitra.karoo.customer.model.StoreSummaryVO;
import com.brivitra.karoo.customer.model.StoreVO;
import com.brivitra.karoo.customer.model.SystemStoreDetailVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 商户门店
 */
public interface StoreMapper extends BaseMapper<Store> {

    /**
     * Returns full Store rows for one customer, not the StoreVO view used by the other list
     * queries.
     */
    List<Store> queryStoreByCustomer(Page<Store> page, @Param("customerId") Long customerId);

    List<StoreVO> queryAllStore(Page<StoreVO> page, @Param("query") StoreListQuery query, @Param("codeList") List<String> codeList);

    /**
     * Takes the same query and codeList filters as queryAllStore, plus a customerIds list.
     */
    List<StoreVO> queryStoreBySysUser(Page<StoreVO> page, @Param("customerIds") List<Long> customerIds, @Param("query") StoreListQuery query, @Param("codeList") List<String> codeList);

    /**
     * For an update statement MyBatis turns the affected row count into true when it is greater
     * than zero.
     */
    boolean updateDelFlag(@Param("storeId") Long storeId);

    SystemStoreDetailVO getStoreById(@Param("storeId") Long storeId);

    List<StoreByNameVO> queryAllByName(@Param("storeName") String storeName);

    /**
     * Works like queryAllByName but also receives an idList.
     */
    List<StoreByNameVO> queryAgentStoreByName(@Param("storeName") String storeName, @Param("idList") List<Long> idList);

    StoreSummaryVO getAllSummaryInfo();

    /**
     * Only the agent variant takes a StoreSummaryQuery; getAllSummaryInfo takes no filter.
     */
    StoreSummaryVO getAgentSummaryInfo(@Param("query") StoreSummaryQuery query);
}
