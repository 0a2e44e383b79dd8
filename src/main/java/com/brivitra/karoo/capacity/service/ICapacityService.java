/*
 * Main capacity service contract over capacity rows, extending MyBatis-Plus IService. It spans
 * admin upkeep (search, add, update, detail, stop and start, balance sync), choosing capacities
 * for a customer by agent and region together with valuation, the delivery order lifecycle
 * (create, refresh, tip, rider location, finish, cancel, callback status updates), and lookups of
 * capacity types, sub-brands, defaults, account form and balance notices.
 */
package com.brivitra.karoo.capacity.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.capacity.command.AddOrUpdateCapacityCommand;
import com.brivitra.karoo.capacity.command.AdditionCommand;
import com.brivitra.karoo.capacity.command.CapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.CapacityCreateOrderCommand;
import com.brivitra.karoo.capacity.command.CapacityFinishOrderCommand;
import com.brivitra.karoo.capacity.command.DaDaAgreeCancelOrderCommand;
import com.brivitra.karoo.capacity.command.FindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.GetUsableAndValuationCommand;
import com.brivitra.karoo.capacity.command.RefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.command.RefreshOrderByCallbackCommand;
import com.brivitra.karoo.capacity.command.SearchCapacityCommand;
import com.brivitra.karoo.capacity.entity.CapacitySubBrand;
import com.brivitra.karoo.capacity.vo.CapacityDetailVo;
import com.brivitra.karoo.capacity.vo.CapacityTypeItemVo;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.capacity.vo.CapacityVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.capacity.vo.SearchCapacityVo;
import java.util.List;

public interface ICapacityService extends IService<Capacity> {

    /**
     * Pages SearchCapacityVo results even though the service extends IService<Capacity>, so the
     * page type differs from the entity.
     */
    IPage<SearchCapacityVo> searchCapacity(Page<SearchCapacityVo> page, SearchCapacityCommand command);

    void addCapacity(AddOrUpdateCapacityCommand command);

    CapacityDetailVo getDetail(Long capacityId);

    void updateCapacity(AddOrUpdateCapacityCommand command);

    void stop(Long capacityId);

    void startUse(Long capacityId);

    Boolean syncAmount(Long capacityId);

    List<CapacityValuationVo> getUsableAndValuation(GetUsableAndValuationCommand command);

    /**
     * Three lookups share the customer and agent scope: this one and getUsablePlatformCapacity
     * also take a region and return CapacityVo, getUsableCapacityOfCustomer returns raw Capacity
     * rows without a region, and canUseCapacity checks one capacity id against the same scope.
     */
    List<CapacityVo> getUsableNeedCreateStorePlatformCapacity(Long customerId, Long agentId, String regionCode);

    List<Capacity> getUsableCapacityOfCustomer(Long customerId, Long agentId);

    List<CapacityVo> getUsablePlatformCapacity(Long customerId, Long agentId, String regionCode);

    boolean canUseCapacity(Long customerId, Long agentId, String regionCode, Long capacityId);

    /**
     * Order calls take and return dedicated command and VO types; refreshOrder, finishOrder and
     * cancelOrder address an existing order through the ids in their commands.
     */
    CreateOrderVo createOrder(CapacityCreateOrderCommand command);

    RefreshOrderStatusVo refreshOrder(RefreshCapacityOrderStatusCommand command);

    void finishOrder(CapacityFinishOrderCommand command);

    OrderCancelVo cancelOrder(CapacityCancelOrderCommand command);

    FindRiderLocationVo findRiderLocation(FindRiderLocationCommand command);

    List<CapacityTypeItemVo> searchAllCapacityType();

    /**
     * addition returns a boolean outcome, while finishOrder and agreeDaDaRiderCancelOrder return
     * nothing.
     */
    boolean addition(AdditionCommand command);

    void orderStatusUpdateByCallback(RefreshOrderByCallbackCommand callbackCommand);

    List<CapacitySubBrand> searchSubBrandByCapacityTypeId(Long capacityTypeId);

    /**
     * Returns one Capacity for a capacity type id, whereas searchSubBrandByCapacityTypeId returns
     * a list for the same id.
     */
    Capacity getDefaultCapacityByCapacityTypeId(Long capacityTypeId);

    void agreeDaDaRiderCancelOrder(DaDaAgreeCancelOrderCommand command);

    void accountBalanceInform();

    String getAccountForm();

    /**
     * Returns Capacity rows for a store and customer pair;
     * ICapacityOwnService.getUsableOwnCapacityForStore returns CapacityVo items for a store alone.
     */
    List<Capacity> getCapacitySupportOwnByStoreAndCustomer(Long storeId, Long customerId);
}
