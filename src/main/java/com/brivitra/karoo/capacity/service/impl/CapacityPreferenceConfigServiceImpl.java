/*
 * Stores a customer's capacity preferences as one row per entry, covering default and shielded
 * capacity types, default and shielded capacities, and rider types. configCapacityPreferenceConfig
 * replaces a customer's rows with one enabled row for each id in the command's five lists.
 * findCapacityPreferenceConfig reads the enabled rows back through getByCustomerId and sorts them
 * into the same five lists. It decides which list a row belongs to by its config type and by which
 * id column is filled.
 */
package com.brivitra.karoo.capacity.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.command.ConfigCapacityPreferenceConfigCommand;
import com.brivitra.karoo.capacity.entity.CapacityPreferenceConfig;
import com.brivitra.karoo.capacity.mapper.CapacityPreferenceConfigMapper;
import com.brivitra.karoo.capacity.service.ICapacityPreferenceConfigService;
import com.brivitra.karoo.capacity.vo.CapacityPreferenceVo;
import com.brivitra.karoo.contants.CapacityConfigTypeEnum;
import com.brivitra.karoo.contants.CapacityEnabledEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class CapacityPreferenceConfigServiceImpl extends ServiceImpl<CapacityPreferenceConfigMapper, CapacityPreferenceConfig> implements ICapacityPreferenceConfigService {

    /**
     * Only rows whose enable flag equals the ENABLED status are returned, so rows kept with
     * another status do not count as preferences; a customer with no rows gives an empty list.
     */
    @Override
    public List<CapacityPreferenceConfig> getByCustomerId(Long customerId) {
        LambdaQueryWrapper<CapacityPreferenceConfig> capacityPreferenceConfigLambdaQueryWrapper =
                new LambdaQueryWrapper<>();
        capacityPreferenceConfigLambdaQueryWrapper.eq(CapacityPreferenceConfig::getCustomerId, customerId);
        capacityPreferenceConfigLambdaQueryWrapper.eq(CapacityPreferenceConfig::getEnable, CapacityEnabledEnum.ENABLED.status);
        return this.list(capacityPreferenceConfigLambdaQueryWrapper);
    }

    @Override
    public CapacityPreferenceVo findCapacityPreferenceConfig(Long customerId) {
        List<CapacityPreferenceConfig> configs = getByCustomerId(customerId);
        List<Long> defaultCapacityTypeIdList = new ArrayList<>();
        List<Long> shieldCapacityTypeIdList = new ArrayList<>();
        List<Long> defaultCapacityIdList = new ArrayList<>();
        List<Long> shieldCapacityIdList = new ArrayList<>();
        List<Integer> riderTypeList = new ArrayList<>();
        CapacityPreferenceVo vo = new CapacityPreferenceVo();
        // With no enabled rows, a fresh vo is returned and none of its five list setters is
        // called.
        if(configs==null||configs.size()==0) {
            return vo;
        }
        for (CapacityPreferenceConfig config : configs) {
            // A default row goes to the type list when capacityTypeId is set and to the capacity
            // list when capcityId is set. Rows written by configCapacityPreferenceConfig fill only
            // one of the two, so each lands in exactly one list. For example, rows (DEFAULT, type
            // 3) and (DEFAULT, capacity 7) give defaultCapacityTypeIdList [3] and
            // defaultCapacityIdList [7].
            if (CapacityConfigTypeEnum.DEFAULT_CAPACITY.type.equals(config.getConfigType())) {
                if (config.getCapacityTypeId() != null) {
                    defaultCapacityTypeIdList.add(config.getCapacityTypeId());
                }
                if (config.getCapcityId() != null) {
                    defaultCapacityIdList.add(config.getCapcityId());
                }
            }
            // Shield rows are split the same way; a row of neither type nor rider type is skipped.
            if (CapacityConfigTypeEnum.SHIELD_CAPACITY.type.equals(config.getConfigType())) {
                if (config.getCapacityTypeId() != null) {
                    shieldCapacityTypeIdList.add(config.getCapacityTypeId());
                }
                if (config.getCapcityId() != null) {
                    shieldCapacityIdList.add(config.getCapcityId());
                }
            }
            // Rider-type rows carry no capacity ids, only riderType, which is added without a null
            // check.
            if (CapacityConfigTypeEnum.REDIR_TYPE.type.equals(config.getConfigType())) {
                riderTypeList.add(config.getRiderType());
            }
        }
        vo.setDefaultCapacityTypeIdList(defaultCapacityTypeIdList);
        vo.setShieldCapacityTypeIdList(shieldCapacityTypeIdList);
        vo.setDefaultCapacityIdList(defaultCapacityIdList);
        vo.setShieldCapacityIdList(shieldCapacityIdList);
        vo.setRiderTypeList(riderTypeList);
        return vo;
    }

    /**
     * The delete and the batch insert run in one transaction, so an exception from saveBatch rolls
     * back the delete and leaves the old preferences in place.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void configCapacityPreferenceConfig(ConfigCapacityPreferenceConfigCommand command) {
        // A null command changes nothing.
        if(command!=null){
            LambdaQueryWrapper<CapacityPreferenceConfig> regionWrapper=new LambdaQueryWrapper<>();
            regionWrapper.eq(CapacityPreferenceConfig::getCustomerId,command.getCustomerId());
            // Every row of the customer is removed, whatever its enable status, so the call
            // replaces the preferences rather than merging them. A later getByCustomerId sees only
            // what this command supplies.
            this.remove(regionWrapper);
            List<CapacityPreferenceConfig> capacityPreferenceConfigs=new ArrayList<>();
            // A null or empty list adds no rows of that kind. Duplicate ids are not filtered, so
            // each copy becomes its own row.
            if(!CollectionUtils.isEmpty(command.getDefaultCapacityTypeIdList())){
                command.getDefaultCapacityTypeIdList().forEach(id->{
                    CapacityPreferenceConfig config=new CapacityPreferenceConfig();
                    config.setCapacityTypeId(id);
                    config.setConfigType(CapacityConfigTypeEnum.DEFAULT_CAPACITY.type);
                    config.setCustomerId(command.getCustomerId());
                    config.setEnable(CapacityEnabledEnum.ENABLED.status);
                    config.setCreateTime(new Date());
                    capacityPreferenceConfigs.add(config);
                });
            }

            if(!CollectionUtils.isEmpty(command.getShieldCapacityTypeIdList())){
                command.getShieldCapacityTypeIdList().forEach(id->{
                    CapacityPreferenceConfig config=new CapacityPreferenceConfig();
                    config.setCapacityTypeId(id);
                    config.setConfigType(CapacityConfigTypeEnum.SHIELD_CAPACITY.type);
                    config.setCustomerId(command.getCustomerId());
                    config.setEnable(CapacityEnabledEnum.ENABLED.status);
                    config.setCreateTime(new Date());
                    capacityPreferenceConfigs.add(config);
                });
            }

            // Capacity rows fill capcityId and leave capacityTypeId unset. That is how
            // findCapacityPreferenceConfig tells them apart from type rows that share the same
            // config type.
            if(!CollectionUtils.isEmpty(command.getDefaultCapacityIdList())){
                command.getDefaultCapacityIdList().forEach(id->{
                    CapacityPreferenceConfig config=new CapacityPreferenceConfig();
                    config.setCapcityId(id);
                    config.setConfigType(CapacityConfigTypeEnum.DEFAULT_CAPACITY.type);
                    config.setCustomerId(command.getCustomerId());
                    config.setEnable(CapacityEnabledEnum.ENABLED.status);
                    config.setCreateTime(new Date());
                    capacityPreferenceConfigs.add(config);
                });
            }

            if(!CollectionUtils.isEmpty(command.getShieldCapacityIdList())){
                command.getShieldCapacityIdList().forEach(id->{
                    CapacityPreferenceConfig config=new CapacityPreferenceConfig();
                    config.setCapcityId(id);
                    config.setConfigType(CapacityConfigTypeEnum.SHIELD_CAPACITY.type);
                    config.setCustomerId(command.getCustomerId());
                    config.setEnable(CapacityEnabledEnum.ENABLED.status);
                    config.setCreateTime(new Date());
                    capacityPreferenceConfigs.add(config);
                });
            }

            // For example, riderTypeList [1, 2] with every other list empty leaves two REDIR_TYPE
            // rows, and findCapacityPreferenceConfig then returns riderTypeList [1, 2] with the
            // other four lists empty.
            if(!CollectionUtils.isEmpty(command.getRiderTypeList())){
                command.getRiderTypeList().forEach(type->{
                    CapacityPreferenceConfig config=new CapacityPreferenceConfig();
                    config.setConfigType(CapacityConfigTypeEnum.REDIR_TYPE.type);
                    config.setCustomerId(command.getCustomerId());
                    config.setEnable(CapacityEnabledEnum.ENABLED.status);
                    config.setCreateTime(new Date());
                    config.setRiderType(type);
                    capacityPreferenceConfigs.add(config);
                });
            }
            // If every list was empty, nothing is inserted and the customer is left with no
            // preference rows.
            this.saveBatch(capacityPreferenceConfigs);
        }

    }
}
