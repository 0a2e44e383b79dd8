/*
 * Returns the one-touch send setting for a customer and store. The first time one is requested, a
 * row with default values is created and saved, so each later call reads that same stored row.
 */
package com.brivitra.karoo.takeaway.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;
import com.brivitra.karoo.takeaway.mapper.OneTouchSendSettingMapper;
import com.brivitra.karoo.takeaway.model.OneTouchSendRule;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 1键送单配置表
 */
@Service
public class OneTouchSendSettingServiceImpl extends ServiceImpl<OneTouchSendSettingMapper, OneTouchSendSetting> implements IOneTouchSendSettingService {

    private static final Logger log = LoggerFactory.getLogger(OneTouchSendSettingServiceImpl.class);

    /**
     * 请求配置
     *
     * @param customerId
     * @param storeId
     * @return
     */
    @Override
    public OneTouchSendSetting getSetting(Long customerId, Long storeId) {
        LambdaQueryWrapper<OneTouchSendSetting> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OneTouchSendSetting::getStoreId, storeId);
        wrapper.eq(OneTouchSendSetting::getCustomerId, customerId);
        // The setting is identified by the store and customer pair alone.
        OneTouchSendSetting oneTouchSendSetting = super.getOne(wrapper);

        if (oneTouchSendSetting == null) {
            oneTouchSendSetting = new OneTouchSendSetting();
            oneTouchSendSetting.setCustomerId(customerId);
            oneTouchSendSetting.setStoreId(storeId);
            // The defaults turn auto receive, auto send and automatic tipping off (0 / NO).
            // Tipping time and amount are still pre-filled with 5 and 1.
            oneTouchSendSetting.setIzAutoReceive(0);
            oneTouchSendSetting.setIzAutoSend(0);
            // The send rule is stored as a JSON string of `OneTouchSendRule(1, 0, 120)`, so
            // readers must parse it back from text.
            oneTouchSendSetting.setSendRule(JSON.toJSONString(new OneTouchSendRule(1, 0, 120)));
            oneTouchSendSetting.setCreateTime(new Date());
            oneTouchSendSetting.setUpdateTime(new Date());
            oneTouchSendSetting.setIzAutomaticTipping(YesOrNoEnum.NO.value);
            oneTouchSendSetting.setAutomaticTippingTime(5);
            oneTouchSendSetting.setAutomaticTippingAmount(1);
            // Persisting the default makes the next call find this row instead of building a fresh
            // one.
            super.save(oneTouchSendSetting);
        }

        return oneTouchSendSetting;
    }
}
