/*
 * Returns the one-touch send setting for a customer and store. On the first request it builds and
 * saves a default row, so callers get a setting rather than null.
 */
package com.brivitra.karoo.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.order.entity.OneTouchSendSetting;
import com.brivitra.karoo.order.mapper.OneTouchSendSettingMapper;
import com.brivitra.karoo.order.model.OneTouchSendRule;
import com.brivitra.karoo.order.service.IOneTouchSendSettingService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>
 API 一键发单设置表 服务实现类
 * </p>
 *
 */
@Service
public class OneTouchSendSettingServiceImpl extends ServiceImpl<OneTouchSendSettingMapper, OneTouchSendSetting> implements IOneTouchSendSettingService {
    private final static Logger log = LoggerFactory.getLogger(OneTouchSendSettingServiceImpl.class);

    @Override
    public OneTouchSendSetting getSetting(Long customerId, Long storeId) {
        // Matches on both store and customer; getOne throws if more than one row matches these two
        // ids.
        LambdaQueryWrapper<OneTouchSendSetting> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OneTouchSendSetting::getStoreId, storeId);
        wrapper.eq(OneTouchSendSetting::getCustomerId, customerId);
        OneTouchSendSetting oneTouchSendSetting = super.getOne(wrapper);
        // The default row is saved before it is returned, so later calls find it instead of
        // building a new one.
        if (oneTouchSendSetting == null) {
            oneTouchSendSetting = new OneTouchSendSetting();
            oneTouchSendSetting.setCustomerId(customerId);
            oneTouchSendSetting.setStoreId(storeId);
            oneTouchSendSetting.setIzAutoReceive(0); // 默认不自动接单
            oneTouchSendSetting.setIzAutoSend(0); // 默认不自动发单
            // The rule is stored as a fastjson string, so readers must parse it back into
            // OneTouchSendRule.
            oneTouchSendSetting.setSendRule(JSON.toJSONString(new OneTouchSendRule(1, 0, 120)));
            oneTouchSendSetting.setCreateTime(new Date());
            oneTouchSendSetting.setUpdateTime(new Date());
            oneTouchSendSetting.setIzAutomaticTipping(YesOrNoEnum.NO.value); // 默认不自动加小费
            // Tipping time and amount are filled even though automatic tipping is off, so the
            // saved row already holds values for them.
            oneTouchSendSetting.setAutomaticTippingTime(5);
            oneTouchSendSetting.setAutomaticTippingAmount(1); // 默认加一元小费
            // The instance returned below is the same object passed to save.
            super.save(oneTouchSendSetting);
        }
        return oneTouchSendSetting;
    }
}
