/*
 * Store service contract on top of MyBatis-Plus IService, so generic CRUD comes with it. Nine of
 * its ten methods mirror StoreMapper by name and arguments. The three paged queries return a Page
 * instead of the mapper's List, so the records travel with the paging data. getStoreDetail has no
 * mapper counterpart and takes a command object.
 */
package com.brivitra.karoo.customer.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.model.GetStoreDetailCommand;
import com.brivitra.karoo.customer.model.StoreByNameVO;
import com.brivitra.karoo.customer.model.StoreDetailVO;
import com.brivitra.karoo.customer.model.StoreListQuery;
import com.brivitra.karoo.customer.model.StoreSummaryQuery;
import com.brivitra.karoo.customer.model.StoreSummaryVO;
import com.brivitra.karoo.customer.model.StoreVO;
import com.brivitra.karoo.customer.model.SystemStoreDetailVO;

import java.util.List;

/**
 * 商户门店
 */
public interface IStoreService extends IService<Store> {

    /**
     * Callers pass a Page with current and size set and receive a Page as the result.
     */
    Page<Store> queryStoreByCustomer(Page<Store> storePage, Long customerId);

    Page<StoreVO> queryAllStore(Page<StoreVO> storeVoPage, StoreListQuery storeListQuery, List<String> codeList);

    Page<StoreVO> queryStoreBySysUser(Page<StoreVO> storeVoPage, List<Long> customerIds, StoreListQuery storeListQuery, List<String> codeList);

    /**
     * Only method here without a same-named StoreMapper method, so its result is assembled at
     * service level.
     */
    StoreDetailVO getStoreDetail(GetStoreDetailCommand command);

    boolean updateDelFlag(Long storeId);

    SystemStoreDetailVO getStoreById(Long storeId);

    List<StoreByNameVO> queryAllByName(String storeName);

    List<StoreByNameVO> queryAgentStoreByName(String storeName, List<Long> idList);

    StoreSummaryVO getAllSummaryInfo();

    StoreSummaryVO getAgentSummaryInfo(StoreSummaryQuery query);
}
