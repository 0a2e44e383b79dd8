/*
 * Service contract for DemoDataSetting; it inherits all generic CRUD operations from MyBatis-Plus
 * IService.
 */
package com.brivitra.karoo.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.system.entity.DemoDataSetting;

public interface DemoDataSettingService extends IService<DemoDataSetting> {

}
