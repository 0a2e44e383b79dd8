/*
 * Service for CapacityStore rows: add and update from store commands or from an internal command,
 * status lists per store and customer, lookup by store and capacity, callback status updates,
 * creation for existing stock, and a single create-or-update.
 */
package com.brivitra.karoo.capacity.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.command.AddCapacityStoreForStockCommand;
import com.brivitra.karoo.capacity.command.CapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.command.ShopStatusUpdateByCallbackCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.vo.CapacityStoreStatusListVo;
import com.brivitra.karoo.capacity.vo.CapacityVo;
import java.util.List;

public interface ICapacityStoreService extends IService<CapacityStore> {

    boolean addStore(CapacityCreateOrUpdateStoreCommand command);

    boolean updateStore(CapacityCreateOrUpdateStoreCommand command);

    boolean updateStoreForPlat(InterCapacityCreateOrUpdateStoreCommand command);

    List<CapacityStoreStatusListVo> searchCapacityStoreStatusList(Long storeId, Long customerId);

    CapacityStore getByStoreIdAndCapacityId(Long storeId, Long capacityId);

    void shopStatusUpdateByCallback(ShopStatusUpdateByCallbackCommand callbackCommand);

    void addCapacityStoreForStock(AddCapacityStoreForStockCommand command);

    /**
     * Takes the same command type as addStore and updateStore but returns void where they return
     * boolean.
     */
    void updateOrCreateCapacityStoreByOne(CapacityCreateOrUpdateStoreCommand command);

    /**
     * Counterpart of ICapacityService.getUsableNeedCreateStorePlatformCapacity, keyed by store id
     * alone instead of customer, agent and region.
     */
    List<CapacityVo> getUsableNeedCreateStorePlatformCapacityForStore(Long storeId);
}
