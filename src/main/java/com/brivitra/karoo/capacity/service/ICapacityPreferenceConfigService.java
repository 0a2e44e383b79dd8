/*
 * Service for customer capacity preferences: read the raw rows for a customer, read them combined
 * into one CapacityPreferenceVo, or write them from a ConfigCapacityPreferenceConfigCommand.
 */
package com.brivitra.karoo.capacity.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.CapacityPreferenceConfig;
import com.brivitra.karoo.capacity.command.ConfigCapacityPreferenceConfigCommand;
import com.brivitra.karoo.capacity.vo.CapacityPreferenceVo;
import java.util.List;

public interface ICapacityPreferenceConfigService extends IService<CapacityPreferenceConfig> {

    List<CapacityPreferenceConfig> getByCustomerId(Long customerId);

    CapacityPreferenceVo findCapacityPreferenceConfig(Long customerId);

    void configCapacityPreferenceConfig(ConfigCapacityPreferenceConfigCommand command);
}
