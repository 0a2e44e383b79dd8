/*
 * Spring service for DemoDataSetting entities that declares no code of its own; its CRUD methods
 * come from MyBatis-Plus ServiceImpl, backed by DemoDataSettingMapper.
 */
package com.brivitra.karoo.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.system.entity.DemoDataSetting;
import com.brivitra.karoo.system.mapper.DemoDataSettingMapper;
import com.brivitra.karoo.system.service.DemoDataSettingService;

import org.springframework.stereotype.Service;

@Service
public class DemoDataSettingServiceImpl extends
        ServiceImpl<DemoDataSettingMapper, DemoDataSetting> implements
        DemoDataSettingService {

}
