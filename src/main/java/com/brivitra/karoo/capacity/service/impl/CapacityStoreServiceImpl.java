/*
 * Keeps one capacity-store row per capacity and store pair, which tracks a store's registration on
 * an external delivery capacity platform, and drives creating or updating that registration.
 * addStore, updateStore and the stock batch all funnel into updateOrCreateCapacityStoreByOne. It
 * upserts the row in CREATING status, publishes an internal command to a message topic, and
 * records the submitted data as the single enabled store-update snapshot. updateStoreForPlat takes
 * an internal command, calls the platform adapter from InternalCapacityServiceFactory and writes
 * back store numbers, status and failure message, while shopStatusUpdateByCallback later adjusts
 * status from platform callbacks.
 */
package com.brivitra.karoo.capacity.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.command.AddCapacityStoreForStockCommand;
import com.brivitra.karoo.capacity.command.CapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.command.ShopStatusUpdateByCallbackCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.entity.CapacityStoreUpdate;
import com.brivitra.karoo.capacity.mapper.CapacityStoreMapper;
import com.brivitra.karoo.capacity.service.CapacityStoreUpdateService;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.ICapacityStoreService;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.capacity.vo.CapacityAddStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityStoreStatusListVo;
import com.brivitra.karoo.capacity.vo.CapacityUpdateStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityVo;
import com.brivitra.karoo.capacity.entity.CapacityCategory;
import com.brivitra.karoo.capacity.service.ICapacityCategoryService;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityEnabledEnum;
import com.brivitra.karoo.contants.CapacityStoreFlagEnum;
import com.brivitra.karoo.contants.CapacityStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.region.model.LocationVO;
import com.brivitra.karoo.region.service.AutoNaviMapApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 运力门店 服务实现类
 * </p>
 *
 */
@Service
public class CapacityStoreServiceImpl extends ServiceImpl<CapacityStoreMapper, CapacityStore> implements ICapacityStoreService {
    private static final Logger log = LoggerFactory.getLogger(CapacityStoreServiceImpl.class);

    @Autowired
    private ICapacityService capacityService;

    /**
     * This service as a Spring bean; shopStatusUpdateByCallback and addCapacityStoreForStock call
     * getOne, list and updateById through it rather than through this.
     */
    @Autowired
    private ICapacityStoreService capacityStoreService;

    @Autowired
    private ICapacityCategoryService capacityCategoryService;

    @Autowired
    private IStoreService storeService;
    @Autowired
    private CapacityStoreUpdateService capacityStoreUpdateService;

    /**
     * Optional bean: with required = false the field stays null when no producer named
     * capacityAddStoreProducer exists, and updateOrCreateCapacityStoreByOne sends through it.
     */
    @Autowired(required = false)
    @Qualifier("capacityAddStoreProducer")
    private AliyunDefaultProducer capacityAddStoreProducer;

    @Autowired
    private ICustomerService customerService;

    /**
     * Always fans out over every usable platform capacity that needs a store, whatever capacityId
     * the command carries, because each per-capacity copy overwrites it; failures surface as
     * exceptions, never as false.
     */
    @Override
    public boolean addStore(CapacityCreateOrUpdateStoreCommand command) {
        updateOrCreateStoreForAllPlatformCapacities(command);
        return true;
    }

    @Override
    public boolean updateStore(CapacityCreateOrUpdateStoreCommand command) {
        // A null capacityId means "all usable capacities" and follows the same path as addStore; a
        // given id touches only that capacity's row, creating it if missing.
        if(command.getCapacityId()==null){
            //capacity_id为空更新所有支持的运力
            updateOrCreateStoreForAllPlatformCapacities(command);
        }else{
            //capacity_id不为空则只更新该运力下的门店，不存在就创建
            updateOrCreateCapacityStoreByOne(command);
        }
        return true;
    }

    /**
     * The customer is loaded only to pass its affiliated agent id into the capacity lookup,
     * together with the command's code.
     */
    private void updateOrCreateStoreForAllPlatformCapacities(CapacityCreateOrUpdateStoreCommand command) {
        Customer customer = customerService.getById(command.getCustomerId());
        //所有可用且需要创建门店的平台运力
        List<CapacityVo> usableCapacity = capacityService.getUsableNeedCreateStorePlatformCapacity(command.getCustomerId(), customer.getAffiliatedAgentId(),command.getCode());
        if (!CollectionUtils.isEmpty(usableCapacity)) {
            for (CapacityVo capacityVo : usableCapacity) {
                // Each capacity gets its own copy so the caller's command is left unchanged; for
                // usable capacities 7 and 9 this runs two single-capacity upserts, with capacityId
                // 7 and then 9.
                CapacityCreateOrUpdateStoreCommand capacityCreateOrUpdateStoreCommand = new CapacityCreateOrUpdateStoreCommand();
                BeanUtils.copyProperties(command, capacityCreateOrUpdateStoreCommand);
                capacityCreateOrUpdateStoreCommand.setCapacityId(capacityVo.getId());
                updateOrCreateCapacityStoreByOne(capacityCreateOrUpdateStoreCommand);
            }
        }
    }


    /**
     * Ensures a row exists for the pair, then calls the platform adapter chosen by capacity type
     * and sub-brand and stores what it reports.
     */
    @Override
    public boolean updateStoreForPlat(InterCapacityCreateOrUpdateStoreCommand command) {
        Capacity capacity = capacityService.getById(command.getCapacityId());
        LambdaQueryWrapper<CapacityStore> capacityStoreLambdaQueryWrapper = new LambdaQueryWrapper<>();
        capacityStoreLambdaQueryWrapper.eq(CapacityStore::getCapacityId, command.getCapacityId());
        capacityStoreLambdaQueryWrapper.eq(CapacityStore::getStoreId, command.getStoreId());
        List<CapacityStore> list = this.list(capacityStoreLambdaQueryWrapper);
        CapacityStore capacityStore = new CapacityStore();
        // Duplicate rows for one pair are treated as corrupt data and abort before any platform
        // call is made.
        if (list.size() > 1) {
            throw new JeecgBootException("运力门店记录异常，门店在一个运力下存在多条");
        } else if (list.size() <= 0) {
            capacityStore.setCapacityId(capacity.getId());
            capacityStore.setCustomerId(command.getCustomerId());
            capacityStore.setStoreId(command.getStoreId());
            capacityStore.setStoreFlag(CapacityStoreFlagEnum.PLAT.flag);
            capacityStore.setCapacityStoreStatus(CapacityCommonStoreStatusEnum.CREATING.status);
            capacityStore.setCreatTime(new Date());
            capacityStore.setUpdateTime(new Date());
            this.save(capacityStore);
        } else {
            capacityStore = list.get(0);
        }
        // For DADA the enabled snapshot's city and area names replace those in the command, but
        // only when both are non-empty; only the first snapshot returned is consulted.
        if (CapacityTypeEnum.DADA.id.equals(capacity.getCapacityTypeId())) {
            //达达：平台资料中有城市、区域名称时，优先使用
            List<CapacityStoreUpdate> capacityStoreUpdates = capacityStoreUpdateService.getByCapacityIdAndStoreId(capacity.getId(), command.getStoreId(), CapacityEnabledEnum.ENABLED.status);
            if (!CollectionUtils.isEmpty(capacityStoreUpdates)) {
                CapacityStoreUpdate capacityStoreUpdate = capacityStoreUpdates.get(0);
                if (StringUtils.isNotEmpty(capacityStoreUpdate.getCityName()) && StringUtils.isNotEmpty(capacityStoreUpdate.getAreaName())) {
                    command.setCityName(capacityStoreUpdate.getCityName());
                    command.setAreaName(capacityStoreUpdate.getAreaName());
                }
            }
        }
        // An empty platStoreNo (null or "") means the store has no platform registration yet, so
        // the adapter creates it; otherwise the adapter updates the existing one.
        if (StringUtils.isEmpty(command.getPlatStoreNo())) {
            //为空就执行提交资料创建操作
            CapacityAddStoreVo vo = InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(), capacity.getCapacitySubBrand()).createStore(command);
            // A null adapter result is recorded as FAIL with a fixed message, so the row does not
            // stay CREATING.
            if (vo != null) {
                capacityStore.setStoreNo(vo.getStoreNo());
                capacityStore.setCapacityStoreNo(vo.getPlatStoreNo());
                // Status is overwritten only when the adapter reports one; otherwise a new row
                // stays CREATING and an existing row keeps its stored status.
                if (vo.getStoreStatusEnum() != null) {
                    capacityStore.setCapacityStoreStatus(vo.getStoreStatusEnum().status);
                }
                capacityStore.setFailMessage(vo.getErrorMessage());
            } else {
                capacityStore.setCapacityStoreStatus(CapacityCommonStoreStatusEnum.FAIL.status);
                capacityStore.setFailMessage("平台未返回结果");
            }
        } else {
            //有值就执行更新操作
            CapacityUpdateStoreVo vo = InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(), capacity.getCapacitySubBrand()).updateStore(command);
            // The update path copies the returned status and error message without checking the
            // result for null.
            capacityStore.setCapacityStoreStatus(vo.getStoreStatusEnum().status);
            capacityStore.setFailMessage(vo.getErrorMessage());
        }
        // Persists the outcome for both new and existing rows.
        this.updateById(capacityStore);
        return true;
    }

    /**
     * Returns one entry per usable platform capacity, in the order the capacity service returns
     * them; an empty list when there are none.
     */
    @Override
    public List<CapacityStoreStatusListVo> searchCapacityStoreStatusList(Long storeId, Long customerId) {
        List<CapacityStoreStatusListVo> capacityStoreStatusListVos = new ArrayList<>();
        Store store = storeService.getById(storeId);
        Customer customer = customerService.getById(customerId);
        List<CapacityVo> storeUsablePlatformCapacities = capacityService.getUsablePlatformCapacity(customer.getId(), customer.getAffiliatedAgentId(), store.getCode());
        LambdaQueryWrapper<CapacityStore> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(CapacityStore::getStoreId, storeId);
        wrapper.eq(CapacityStore::getStoreFlag, CapacityStoreFlagEnum.PLAT.flag);
        // All PLAT-flag rows for the store are loaded once and matched to capacities in memory,
        // not queried per capacity.
        List<CapacityStore> capacityStores = this.list(wrapper);
        if (!CollectionUtils.isEmpty(storeUsablePlatformCapacities)) {
            for (CapacityVo usableCapacity : storeUsablePlatformCapacities) {
                CapacityStoreStatusListVo capacityStoreStatusListVo = new CapacityStoreStatusListVo();
                capacityStoreStatusListVo.setCapacityId(usableCapacity.getId());
                capacityStoreStatusListVo.setCapacityName(usableCapacity.getName());
                capacityStoreStatusListVo.setCapacityTypeId(usableCapacity.getCapacityTypeId());
                capacityStoreStatusListVo.setLogo(usableCapacity.getLogo());
                CapacityStore capacityStore = null;
                if (!CollectionUtils.isEmpty(capacityStores)) {
                    for (CapacityStore capacityStore1 : capacityStores) {
                        // The first row whose capacityId matches wins; later rows for the same
                        // capacity are ignored.
                        if (capacityStore1.getCapacityId().equals(usableCapacity.getId())) {
                            capacityStore = capacityStore1;
                            break;
                        }
                    }
                }
                if (capacityStore != null) {
                    // The stored status is normalised through CapacityCommonStoreStatusEnum.of,
                    // and the failure message is exposed only when that status is FAIL.
                    capacityStoreStatusListVo.setStoreStatus(CapacityCommonStoreStatusEnum.of(capacityStore.getCapacityStoreStatus()).status);
                    if (CapacityCommonStoreStatusEnum.FAIL.status.equals(capacityStoreStatusListVo.getStoreStatus())) {
                        capacityStoreStatusListVo.setFailMsg(capacityStore.getFailMessage());
                    }
                } else {
                    // With no row, a capacity that needs a store counts as FAIL because nothing is
                    // registered yet, while one that needs none counts as SUCCESS.
                    if (usableCapacity.getNeedCreateStore()) {
                        capacityStoreStatusListVo.setStoreStatus(CapacityCommonStoreStatusEnum.FAIL.status);
                    } else {
                        capacityStoreStatusListVo.setStoreStatus(CapacityCommonStoreStatusEnum.SUCCESS.status);
                    }
                }
                capacityStoreStatusListVos.add(capacityStoreStatusListVo);
            }
        }
        return capacityStoreStatusListVos;
    }

    /**
     * Returns null when no row matches; MyBatis-Plus getOne with a single wrapper argument throws
     * when more than one row matches.
     */
    @Override
    public CapacityStore getByStoreIdAndCapacityId(Long storeId, Long capacityId) {
        LambdaQueryWrapper<CapacityStore> capacityStoreLambdaQueryWrapper = new LambdaQueryWrapper<>();
        capacityStoreLambdaQueryWrapper.eq(CapacityStore::getCapacityId, capacityId);
        capacityStoreLambdaQueryWrapper.eq(CapacityStore::getStoreId, storeId);
        CapacityStore capacityStore = this.getOne(capacityStoreLambdaQueryWrapper);
        return capacityStore;
    }

    /**
     * Finds the row a platform callback refers to and maps the platform's status code to the
     * common store status.
     */
    @Override
    public void shopStatusUpdateByCallback(ShopStatusUpdateByCallbackCommand callbackCommand) {
        LambdaQueryWrapper<CapacityStore> wrapper = new LambdaQueryWrapper<>();
        // platShopId is matched against capacityStoreNo and shopNo against storeNo; each condition
        // is added only when that id is non-empty, and both must hold when both are given.
        if (StringUtils.isNotEmpty(callbackCommand.getPlatShopId())) {
            wrapper.eq(CapacityStore::getCapacityStoreNo, callbackCommand.getPlatShopId());
        }
        if (StringUtils.isNotEmpty(callbackCommand.getShopNo())) {
            wrapper.eq(CapacityStore::getStoreNo, callbackCommand.getShopNo());
        }

        CapacityStore capacityStore = capacityStoreService.getOne(wrapper);
        // An unmatched callback is ignored without error.
        if (capacityStore != null) {
            // updateTime is refreshed and saved even when the callback has no status or the status
            // cannot be mapped.
            capacityStore.setUpdateTime(new Date());
            if (callbackCommand.getStatus() != null) {
                // The same raw code can mean different things per platform, so the mapping is
                // keyed by the callback's capacity type as well.
                CapacityStoreStatusEnum storeStatusEnum = CapacityStoreStatusEnum.of(callbackCommand.getStatus(), callbackCommand.getCapacityTypeEnum());
                if (storeStatusEnum != null) {
                    capacityStore.setCapacityStoreStatus(storeStatusEnum.commonStoreStatusEnum.status);
                }
            }
            log.info("=====运力门店更新：{}", JSONObject.toJSONString(capacityStore));
            capacityStoreService.updateById(capacityStore);
        }
    }

    /**
     * Registers existing stores under one capacity: the capacity is validated once, then every
     * store whose delFlag equals 1 is considered.
     */
    @Override
    public void addCapacityStoreForStock(AddCapacityStoreForStockCommand command) {
        if (command.getCapacityId() == null) {
            throw new JeecgBootException("运力id为空");
        }
        Capacity capacity = capacityService.getById(command.getCapacityId());
        if (capacity == null) {
            throw new JeecgBootException("运力不存在");
        }
        LambdaQueryWrapper<Store> storeLambdaQueryWrapper = new LambdaQueryWrapper<>();
        storeLambdaQueryWrapper.eq(Store::getDelFlag, 1);
        List<Store> list = storeService.list(storeLambdaQueryWrapper);
        if (CollectionUtils.isEmpty(list)) {
            throw new JeecgBootException("存量门店不存在");
        } else {
            // Each store runs in its own try/catch, so a failure for one store is logged and the
            // loop moves on to the next.
            list.stream().forEach(store -> {
                try {
                    log.info("【批量处理】-【为存量门店在指定运力({})下新增门店】-门店id：{}-门店名称：{}-门店所属用户id：{}",
                            capacity.getName(), store.getId(), store.getStoreName(), store.getCustomerId());
                    Customer customer = customerService.getById(store.getCustomerId());
                    // Eligibility depends on the store owner's customer id, affiliated agent id
                    // and the store's code.
                    boolean storeCanUseCapacity = capacityService.canUseCapacity(customer.getId(), customer.getAffiliatedAgentId(), store.getCode(), command.getCapacityId());
                    if (storeCanUseCapacity) {
                        LambdaQueryWrapper<CapacityStore> capacityStoreLambdaQueryWrapper = new LambdaQueryWrapper<>();
                        capacityStoreLambdaQueryWrapper.eq(CapacityStore::getCapacityId, command.getCapacityId());
                        capacityStoreLambdaQueryWrapper.eq(CapacityStore::getStoreId, store.getId());
                        List<CapacityStore> capacityStores = capacityStoreService.list(capacityStoreLambdaQueryWrapper);
                        // Only stores with no row under this capacity are registered; existing
                        // rows are left alone whatever their status.
                        if (CollectionUtils.isEmpty(capacityStores)) {
                            CapacityCreateOrUpdateStoreCommand capacityCreateOrUpdateStoreCommand = new CapacityCreateOrUpdateStoreCommand();
                            // Same-named Store properties fill the command; storeId is then set
                            // explicitly from the store's id.
                            BeanUtils.copyProperties(store, capacityCreateOrUpdateStoreCommand);
                            capacityCreateOrUpdateStoreCommand.setStoreId(store.getId());
                            //拼接完整地址
                            capacityCreateOrUpdateStoreCommand.setAddress(store.getPosition()+store.getHouseNum());
                            //调用一次高德接口，获取LngAndLat地址
                            LocationVO locationVO=AutoNaviMapApi.getLocation(store.getLongitude(), store.getLatitude());
                            // The address resolved from the store's longitude and latitude is sent
                            // alongside the typed address built from position and house number.
                            capacityCreateOrUpdateStoreCommand.setLngAndLatAddress(locationVO.getAddress());
                            //添加单个运力的门店
                            capacityCreateOrUpdateStoreCommand.setCapacityId(capacity.getId());
                            // Reuses the single-capacity upsert, so these stores follow the same
                            // CREATING-and-publish flow as manual requests.
                            updateOrCreateCapacityStoreByOne(capacityCreateOrUpdateStoreCommand);
                        }
                    } else {
                        log.info("【批量处理】-【为存量门店在指定运力({})下新增门店】-该门店不支持该运力", command.getCapacityId());
                    }
                } catch (Exception e) {
                    log.error("【批量处理】-【为存量门店在指定运力({})下新增门店-失败】-门店id：{}-失败原因：{}",
                            capacity.getName(), store.getId(), e.getMessage());
                }
            });
        }
    }

    /**
     * Upserts the pair's row as CREATING, publishes the internal command, saves the submitted data
     * as the enabled snapshot and, for some capacity types, copies licence data onto the Store.
     */
    @Override
    public void updateOrCreateCapacityStoreByOne(CapacityCreateOrUpdateStoreCommand command) {
        LambdaQueryWrapper<CapacityStore> capacityStoreLambdaQueryWrapper = new LambdaQueryWrapper<>();
        capacityStoreLambdaQueryWrapper.eq(CapacityStore::getCapacityId, command.getCapacityId());
        capacityStoreLambdaQueryWrapper.eq(CapacityStore::getStoreId, command.getStoreId());
        List<CapacityStore> list = this.list(capacityStoreLambdaQueryWrapper);
        Capacity capacity = capacityService.getById(command.getCapacityId());
        // The duplicate check comes after the capacity lookup but before anything is written.
        if (list.size() > 1) {
            throw new JeecgBootException("运力门店记录异常，门店在一个运力下存在多条");
        }
        CapacityStore capacityStore = new CapacityStore();
        // The internal command is built before the row is touched; only the SUCCESS branch below
        // adds platform numbers to it.
        InterCapacityCreateOrUpdateStoreCommand interCommand = convertInterCommand(command, capacity.getId(), capacity.getCapacityTypeId());
        // A missing row is inserted so capacityStore.getId() is available for the snapshot call
        // below.
        if (list.size() <= 0) {
            capacityStore.setCapacityId(capacity.getId());
            capacityStore.setCustomerId(command.getCustomerId());
            capacityStore.setStoreId(command.getStoreId());
            capacityStore.setStoreFlag(CapacityStoreFlagEnum.PLAT.flag);
            capacityStore.setCapacityStoreStatus(CapacityCommonStoreStatusEnum.CREATING.status);
            capacityStore.setCreatTime(new Date());
            capacityStore.setUpdateTime(new Date());
            this.save(capacityStore);
        } else {
            capacityStore = list.get(0);
            // A registered store carries its storeNo and capacityStoreNo in the command; in
            // updateStoreForPlat a non-empty platStoreNo selects the platform update instead of a
            // new creation.
            if (CapacityCommonStoreStatusEnum.SUCCESS.status.equals(capacityStore.getCapacityStoreStatus())) {
                interCommand.setStoreNo(capacityStore.getStoreNo());
                interCommand.setPlatStoreNo(capacityStore.getCapacityStoreNo());
                capacityStore.setCapacityStoreStatus(CapacityCommonStoreStatusEnum.CREATING.status);
                this.updateById(capacityStore);
            } else {
                //非创建成功状态，重新置为创建中并重新提交
                capacityStore.setCapacityStoreStatus(CapacityCommonStoreStatusEnum.CREATING.status);
                // For any other status the numbers are left off the command, so the store is
                // submitted again as a new creation.
                this.updateById(capacityStore);
            }
        }
        // Published only after the row is saved or reset to CREATING, and before the snapshot
        // below is written.
        capacityAddStoreProducer.send("TOPIC_CAPACITY", "TAG_CAPACITY_UPDATE_STORE", interCommand);
        //保存平台门店资料
        this.updateCapacityStoreUpdate(command, capacityStore.getId());
        // For ELE and FENGNIAO_KA the licence and ID-card fields are also written to the
        // customer's Store.
        if (CapacityTypeEnum.ELE.id.equals(capacity.getCapacityTypeId()) ||
                CapacityTypeEnum.FENGNIAO_KA.id.equals(capacity.getCapacityTypeId())) {
            //ELE、FENGNIAO_KA运力：更新客户门店证照资料
            Store store = storeService.getById(command.getStoreId());
            // Each field is copied only when non-empty, so a blank value in the command never
            // erases what the Store already holds.
            if (StringUtils.isNotEmpty(command.getBusinessLicenseImg())) {
                store.setBusinessLicenseImg(command.getBusinessLicenseImg());
            }
            if (StringUtils.isNotEmpty(command.getBusinessLicenseNo())) {
                store.setBusinessLicenseNo(command.getBusinessLicenseNo());
            }
            if (StringUtils.isNotEmpty(command.getFrontIdCardImg())) {
                store.setFrontIdCardImg(command.getFrontIdCardImg());
            }
            if (StringUtils.isNotEmpty(command.getIdCardNo())) {
                store.setIdCardNo(command.getIdCardNo());
            }
            if (StringUtils.isNotEmpty(command.getReverseIdCardImg())) {
                store.setReverseIdCardImg(command.getReverseIdCardImg());
            }
            storeService.updateById(store);
        }
    }

    /**
     * Returns the capacities that need a store, are usable for this store, and already have a PLAT
     * row with capacityStoreStatus equal to 1; null, not an empty list, when nothing qualifies.
     */
    @Override
    public List<CapacityVo> getUsableNeedCreateStorePlatformCapacityForStore(Long storeId) {
        Store store = storeService.getById(storeId);
        // A missing store or customer ends the lookup with null.
        if (store == null) {
            return null;
        }
        Customer customer = customerService.getById(store.getCustomerId());
        if (customer == null) {
            return null;
        }
        LambdaQueryWrapper<CapacityStore> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(CapacityStore::getStoreId, storeId);
        queryWrapper.eq(CapacityStore::getCapacityStoreStatus, 1);
        queryWrapper.eq(CapacityStore::getStoreFlag, CapacityStoreFlagEnum.PLAT.flag);
        List<CapacityStore> capacityStoreList = this.list(queryWrapper);
        if (!CollectionUtils.isEmpty(capacityStoreList)) {
            // The capacity list is fetched only when at least one qualifying row exists.
            List<CapacityVo> capacityVoList = capacityService.getUsableNeedCreateStorePlatformCapacity(customer.getId(), customer.getAffiliatedAgentId(), store.getCode());
            if (!CollectionUtils.isEmpty(capacityVoList)) {
                List<Long> capacityIdList = capacityStoreList.stream().map(CapacityStore::getCapacityId)
                        .collect(Collectors.toList());
                // Keeps the usable list's order: rows for capacities 3 and 5 with usable list [5,
                // 8, 3] give [5, 3].
                return capacityVoList.stream().filter(capacityVo -> capacityIdList.contains(capacityVo.getId()))
                        .collect(Collectors.toList());
            }
        }
        return null;
    }


    /**
     * Builds the internal command for one capacity: a property copy plus capacity id, city code,
     * mapped category and location names.
     */
    InterCapacityCreateOrUpdateStoreCommand convertInterCommand(CapacityCreateOrUpdateStoreCommand command, Long capacityId, Long capacityTypeId) {
        InterCapacityCreateOrUpdateStoreCommand interCommand = new InterCapacityCreateOrUpdateStoreCommand();
        BeanUtils.copyProperties(command, interCommand);
        interCommand.setCapacityId(capacityId);
        // The command's code is passed on as the city code.
        interCommand.setCityCode(command.getCode());
        interCommand.setReverseIdCardImg(command.getReverseIdCardImg());
        //获取门店品类
        CapacityCategory transform = capacityCategoryService.transform(capacityTypeId, command.getItemInfoId());
        if (transform != null) {
            interCommand.setCategory(transform.getCategoryCode());
        } else {
            log.info("{}品牌品类转换异常", CapacityTypeEnum.idOf(capacityTypeId).name);
        }
        //通过经纬度，获取城市区域名称
        if (StringUtils.isNotEmpty(command.getLatitude()) && StringUtils.isNotEmpty(command.getLongitude())) {
            LocationVO location = AutoNaviMapApi.getLocation(command.getLongitude(), command.getLatitude());
            if (location != null) {
                //运力需要的地区名称
                interCommand.setCityName(location.getCity());
                interCommand.setAreaName(location.getDistrict());
                interCommand.setTownship(location.getTownship());
            } else {
                log.info("{}品牌通过经纬度查询省市区异常！", CapacityTypeEnum.idOf(capacityTypeId).name);
            }
        }
        return interCommand;
    }


    /**
     * Keeps exactly one enabled snapshot per capacity-store id: an existing one is disabled and a
     * new row inserted, so earlier versions remain as disabled rows.
     */
    public void updateCapacityStoreUpdate(CapacityCreateOrUpdateStoreCommand command, Long capacityStoreId) {
        if (capacityStoreId != null) {
            //capacity_store_id必存在，正常都存在
            LambdaQueryWrapper<CapacityStoreUpdate> capacityStoreUpdateLambdaQueryWrapper = new LambdaQueryWrapper<>();
            // Only enabled rows count; disabled history rows never block an insert.
            capacityStoreUpdateLambdaQueryWrapper.eq(CapacityStoreUpdate::getCapacityStoreId, capacityStoreId);
            capacityStoreUpdateLambdaQueryWrapper.eq(CapacityStoreUpdate::getEnabled, CapacityEnabledEnum.ENABLED.status);
            List<CapacityStoreUpdate> storeUpdates = capacityStoreUpdateService.list(capacityStoreUpdateLambdaQueryWrapper);
            // With no enabled snapshot the command's fields are copied into a fresh enabled row.
            if (CollectionUtils.isEmpty(storeUpdates)) {
                //没找到，就新增
                CapacityStoreUpdate capacityStoreUpdate = new CapacityStoreUpdate();
                BeanUtils.copyProperties(command, capacityStoreUpdate);
                capacityStoreUpdate.setCapacityStoreId(capacityStoreId);
                capacityStoreUpdate.setEnabled(CapacityEnabledEnum.ENABLED.status);
                capacityStoreUpdate.setCreateTime(new Date());
                capacityStoreUpdate.setUpdateTime(new Date());
                //插入一条覆盖全量门店字段信息
                capacityStoreUpdateService.save(capacityStoreUpdate);
            } else if (storeUpdates.size() > 1) {
                // More than one enabled snapshot is corrupt data and aborts before anything is
                // disabled.
                throw new JeecgBootException("平台资料数据异常，存在多条有效记录！");
            } else {
                CapacityStoreUpdate capacityStoreUpdate = storeUpdates.get(0);
                //更新覆盖全量门店字段信息，需要先取出来，再插
                CapacityStoreUpdate newCapacityStoreUpdate = new CapacityStoreUpdate();
                // The old row is copied without its id so save inserts a new row instead of
                // overwriting the old one.
                BeanUtils.copyProperties(capacityStoreUpdate, newCapacityStoreUpdate,"id");

                // The old snapshot is disabled before the replacement is inserted.
                capacityStoreUpdate.setEnabled(CapacityEnabledEnum.UNENABLED.status);
                capacityStoreUpdate.setUpdateTime(new Date());
                //更新为失效
                capacityStoreUpdateService.updateById(capacityStoreUpdate);

                //再插入一条生效的
                if (command.getGlobatlIs()) {
                    // When getGlobatlIs is true only seven fields change (position, code, contact
                    // phone, house number, coordinates and store name), and the other
                    // platform-specific fields carry over; otherwise a full copy replaces the old
                    // values, including with nulls, since Spring's BeanUtils copies null
                    // properties.
                    newCapacityStoreUpdate.setPosition(command.getPosition());
                    newCapacityStoreUpdate.setCode(command.getCode());
                    newCapacityStoreUpdate.setContactPhone(command.getContactPhone());
                    newCapacityStoreUpdate.setHouseNum(command.getHouseNum());
                    newCapacityStoreUpdate.setLatitude(command.getLatitude());
                    newCapacityStoreUpdate.setLongitude(command.getLongitude());
                    newCapacityStoreUpdate.setStoreName(command.getStoreName());
                } else {
                    BeanUtils.copyProperties(command, newCapacityStoreUpdate);
                }
                // Fresh timestamps mark the new snapshot; the disabled one keeps its original
                // createTime.
                newCapacityStoreUpdate.setCreateTime(new Date());
                newCapacityStoreUpdate.setUpdateTime(new Date());
                capacityStoreUpdateService.save(newCapacityStoreUpdate);
            }
        } else {
            // Without a capacity-store id there is no row to attach a snapshot to, so the call
            // fails.
            throw new JeecgBootException("门店id为空或平台门店记录不存在！");
        }
    }
}
