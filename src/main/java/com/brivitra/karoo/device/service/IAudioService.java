/*
 * Declares the audio operations: broadcasting audio and managing audio schemes, each stored as an
 * AudioScheme. Because it extends MyBatis-Plus IService, implementations also get the standard
 * save, update, remove and query methods for that entity.
 */
package com.brivitra.karoo.device.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.device.entity.AudioScheme;
import com.brivitra.karoo.device.model.AudioBroadcastCommand;
import com.brivitra.karoo.device.model.AudioSchemeAddCommand;
import com.brivitra.karoo.device.model.AudioSchemeEditCommand;
import com.brivitra.karoo.device.model.AudioSchemeInfoVO;
import com.brivitra.karoo.device.model.AudioSchemeListVO;
import com.brivitra.karoo.device.model.AudioSearchUsableSchemeVO;

import java.util.List;

public interface IAudioService extends IService<AudioScheme> {

    void broadcast(AudioBroadcastCommand audioBroadcastCommand);

    /**
     * The caller supplies both the MyBatis-Plus page and the QueryWrapper holding the filter
     * conditions, and the result maps each AudioScheme row to a list VO.
     */
    IPage<AudioSchemeListVO> searchList(Page<AudioScheme> page, QueryWrapper<AudioScheme> wrapper);

    AudioSchemeInfoVO searchInfo(Long audioId);

    void addScheme(AudioSchemeAddCommand audioSchemeAddCommand);

    void editScheme(AudioSchemeEditCommand audioSchemeEditCommand);

    /**
     * Filters by store id and broadcast type together and returns a list, so the result may hold
     * several schemes or none at all.
     */
    List<AudioSearchUsableSchemeVO> searchDeviceByStoreIdAndAudioBroadcastType(Long storeId, AudioBroadcastTypeEnum type);

    /**
     * Takes only a store id and returns a list of integers, not a page.
     */
    List<Integer>  searchNoneReceiveOrderTime(Long storeId);
    /**
     * 获取SaaS主订单独立收款语音播报方案
     */
    AudioScheme getMobileAudioScheme(Long storeId, Long roamStoreId);
}
