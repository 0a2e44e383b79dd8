/*
 * Serves store data, mostly by passing requests straight to StoreMapper and, for paged lists,
 * putting the mapper's rows into the caller's page object. getStoreDetail is the one method with
 * its own logic. It loads the store, then takes one of two paths. With a capacity id, it reports
 * that capacity link's failure message and lays an enabled update over the store. Without one, it
 * attaches the store's capacity status list. The two summary methods read from the datasource
 * named readonly instead of the default one.
 */
package com.brivitra.karoo.customer.service.impl;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.entity.CapacityStoreUpdate;
import com.brivitra.karoo.capacity.service.CapacityStoreUpdateService;
import com.brivitra.karoo.capacity.service.ICapacityStoreService;
import com.brivitra.karoo.capacity.vo.CapacityStoreStatusListVo;
import com.brivitra.karoo.contants.CapacityEnabledEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.customer.model.GetStoreDetailCommand;
import com.brivitra.karoo.customer.model.StoreByNameVO;
import com.brivitra.karoo.customer.model.StoreDetailVO;
import com.brivitra.karoo.customer.model.StoreListQuery;
import com.brivitra.karoo.customer.model.StoreSummaryQuery;
import com.brivitra.karoo.customer.model.StoreSummaryVO;
import com.brivitra.karoo.customer.model.StoreVO;
import com.brivitra.karoo.customer.model.SystemStoreDetailVO;
import com.brivitra.karoo.customer.service.IStoreService;

import java.util.List;

import org.jeecg.common.exception.JeecgBootException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
    * 商户门店
    */
@Service
public class StoreServiceImpl extends ServiceImpl<StoreMapper, Store> implements IStoreService {
    /**
     * Used for the custom queries, while inherited ServiceImpl methods such as getById work
     * through the mapper type named in the class's generic parameters.
     */
    @Autowired
    private StoreMapper storeMapper;
    @Autowired
    private ICapacityStoreService capacityStoreService;
    @Autowired
    private CapacityStoreUpdateService capacityStoreUpdateService;

    @Override
    public Page<Store> queryStoreByCustomer(Page<Store> storePage,Long customerId){
        // The same page instance is passed to the mapper and then returned with its records
        // replaced by the mapper's list.
        return storePage.setRecords(storeMapper.queryStoreByCustomer(storePage,customerId));
    }

    @Override
    public Page<StoreVO> queryAllStore(Page<StoreVO>  storeVoPage, StoreListQuery storeListQuery,List<String> codeList){
        return storeVoPage.setRecords(storeMapper.queryAllStore(storeVoPage,storeListQuery,codeList));
    }

    @Override
    public Page<StoreVO> queryStoreBySysUser(Page<StoreVO>  storeVoPage, List<Long> customerIds, StoreListQuery storeListQuery,List<String> codeList){
        return storeVoPage.setRecords(storeMapper.queryStoreBySysUser(storeVoPage,customerIds,storeListQuery,codeList));
    }

    @Override
    public StoreDetailVO getStoreDetail(GetStoreDetailCommand command) {
        StoreDetailVO storeDetailVO = new StoreDetailVO();
        // A missing store stops the call with an exception before any capacity lookup, so both
        // branches below can rely on store being non-null.
        Store store = getById(command.getStoreId());
        if(store == null){
            throw new JeecgBootException("门店不存在！");
        }
        // With a capacity id, the detail shows that one capacity's view of the store; without it,
        // the status across capacities is returned instead.
        if (command.getCapacityId() != null){
            LambdaQueryWrapper<CapacityStore> capacityStoreLambdaQueryWrapper = new LambdaQueryWrapper<>();
            capacityStoreLambdaQueryWrapper.eq(CapacityStore::getCapacityId,command.getCapacityId());
            capacityStoreLambdaQueryWrapper.eq(CapacityStore::getStoreId,command.getStoreId());
            List<CapacityStore> capacityStores = capacityStoreService.list(capacityStoreLambdaQueryWrapper);
            if(!CollectionUtils.isEmpty(capacityStores)){
                // If several links match the capacity and store pair, only the first returned row
                // is used.
                CapacityStore capacityStore = capacityStores.get(0);
                storeDetailVO.setFailMsg(capacityStore.getFailMessage());
                LambdaQueryWrapper<CapacityStoreUpdate> capacityStoreUpdateLambdaQueryWrapper = new LambdaQueryWrapper<>();
                capacityStoreUpdateLambdaQueryWrapper.eq(CapacityStoreUpdate::getCapacityStoreId,capacityStore.getId());
                // Only updates marked enabled are considered, and again only the first one found
                // is applied.
                capacityStoreUpdateLambdaQueryWrapper.eq(CapacityStoreUpdate::getEnabled, CapacityEnabledEnum.ENABLED.status);
                List<CapacityStoreUpdate> capacityStoreUpdates = capacityStoreUpdateService.list(capacityStoreUpdateLambdaQueryWrapper);
                if(!CollectionUtils.isEmpty(capacityStoreUpdates)){
                    // Copies same-named properties from the update onto the loaded store, skipping
                    // id so the store keeps its own key; this changes only the object returned
                    // here, and nothing is saved.
                    BeanUtils.copyProperties(capacityStoreUpdates.get(0),store,"id");
                }
            }
        }else {
            // Needs the customer id from the store row loaded above, which is why the lookup comes
            // first.
            List<CapacityStoreStatusListVo> capacityStoreStatusListVoList = capacityStoreService.searchCapacityStoreStatusList(command.getStoreId(), store.getCustomerId());
            storeDetailVO.setCapacityStoreStatusListVoList(capacityStoreStatusListVoList);
        }
        // Set after the branches so the caller sees any values copied from an update.
        storeDetailVO.setStore(store);
        return storeDetailVO;
    }

    @Override
    public boolean updateDelFlag(Long storeId){
        return storeMapper.updateDelFlag(storeId);
    }

    @Override
    public SystemStoreDetailVO getStoreById(Long storeId) {
        return storeMapper.getStoreById(storeId);
    }

    @Override
    public List<StoreByNameVO> queryAllByName(String storeName) {
        return storeMapper.queryAllByName(storeName);
    }

    @Override
    public List<StoreByNameVO> queryAgentStoreByName(String storeName, List<Long> idList) {
        return storeMapper.queryAgentStoreByName(storeName,idList);
    }

    @Override
    @DS(value = "readonly")
    public StoreSummaryVO getAllSummaryInfo(){
        return storeMapper.getAllSummaryInfo();
    }

    @Override
    @DS(value = "readonly")
    public StoreSummaryVO getAgentSummaryInfo(StoreSummaryQuery query){
        return storeMapper.getAgentSummaryInfo(query);
    }

}
