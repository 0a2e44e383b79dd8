package com.brivitra.karoo.takeaway.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;

/**
 * <p>
 * 配送发单设置表 服务类
 * </p>
 *
 */
public interface IOneTouchSendSettingService extends IService<OneTouchSendSetting> {

    /**
     * 获取商户配送设置
     * @param customerId 商户id
     * @return 配送发单设置
     */
    OneTouchSendSetting getSetting(Long customerId, Long storeId);
}
