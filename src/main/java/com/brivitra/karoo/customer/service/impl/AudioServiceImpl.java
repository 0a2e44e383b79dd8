/*
 * Manages voice-broadcast schemes for each store and device, and sends broadcast requests to one
 * of two audio back ends. Scheme rows are read and written through the inherited MyBatis-Plus
 * service methods. The store and device mappers supply names for the views, and the device mapper
 * also holds the bound flag on devices. The device-scheme mapper answers the lookups by broadcast
 * type. A scheme with device id 0 is the store's phone scheme: addScheme allows one per customer
 * and store, and getMobileAudioScheme finds it with the same filter.
 */
package com.brivitra.karoo.customer.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.AudioModelEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.customer.command.AudioBroadcastCommand;
import com.brivitra.karoo.customer.command.AudioSchemeAddCommand;
import com.brivitra.karoo.customer.command.AudioSchemeEditCommand;
import com.brivitra.karoo.customer.entity.AudioScheme;
import com.brivitra.karoo.customer.entity.Device;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.AudioSchemeMapper;
import com.brivitra.karoo.customer.mapper.DeviceMapper;
import com.brivitra.karoo.customer.mapper.DeviceSchemeDalMapper;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.customer.service.IAudioService;
import com.brivitra.karoo.customer.service.sal.ZtAudioInterface;
import com.brivitra.karoo.customer.service.sal.impl.ZglAudioConfig;
import com.brivitra.karoo.customer.vo.AudioSchemeInfoVO;
import com.brivitra.karoo.customer.vo.AudioSchemeListVO;
import com.brivitra.karoo.customer.vo.AudioSearchUsableSchemeVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * @Description 播报方案接口实现类
 */
@Service
public class AudioServiceImpl extends ServiceImpl<AudioSchemeMapper, AudioScheme> implements IAudioService {

    private static final Logger log = LoggerFactory.getLogger(AudioServiceImpl.class);

    /**
     * Used only to read store names for the list and detail views.
     */
    @Autowired
    private StoreMapper storeMapper;
    @Autowired
    private DeviceMapper deviceMapper;
    /**
     * Holds one usable-scheme query per broadcast type, plus the query for wait times.
     */
    @Autowired
    private DeviceSchemeDalMapper deviceSchemeDalMapper;
    /**
     * The two broadcast back ends; broadcast picks one by comparing the command's model with the
     * two enum values.
     */
    @Autowired
    private ZtAudioInterface ztAudioInterface;
    @Autowired
    private ZglAudioConfig zglAudioConfig;

    @Override
    public void broadcast(AudioBroadcastCommand command) {
        // A model that matches neither enum value falls through both branches, so nothing is
        // broadcast and no error is raised.
        if (AudioModelEnum.ZT.value.equals(command.getModel())) {
            ztAudioInterface.voiceBroadcast(command);
        } else if (AudioModelEnum.ZGL.value.equals(command.getModel())) {
            zglAudioConfig.voiceBroadcast(command);
        }

    }

    @Override
    public IPage<AudioSchemeListVO> searchList(Page<AudioScheme> page, QueryWrapper<AudioScheme> queryWrapper) {
        // The inherited page call fills the Page it is given, so casting the result back gives
        // that same page, whose records and total feed the view page built below.
        Page<AudioScheme> audioSchemePage = (Page<AudioScheme>) this.page(page, queryWrapper);
        List<AudioSchemeListVO> voList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(audioSchemePage.getRecords())) {
            // 保存关键信息所需属性
            audioSchemePage.getRecords().forEach(scheme -> {
                AudioSchemeListVO vo = new AudioSchemeListVO();
                // 查询门店信息
                Store store = storeMapper.selectById(scheme.getStoreId());
                // The store and device are looked up by id once per record, so a page of 10
                // schemes runs 10 store queries and 10 device queries.
                vo.setStoreName(store.getStoreName());
                // 查询设备信息
                Device device = deviceMapper.selectById(scheme.getDeviceId());
                // Phone schemes keep device id 0, which finds no device row, so the view reports
                // them with the local-phone label and id -1 instead of 0.
                if (device == null) {
                    // 手机播报 deviceId = 0
                    vo.setDeviceName("本地手机");
                    vo.setDeviceId(-1L);
                } else {
                    vo.setDeviceName(device.getName());
                    vo.setDeviceId(device.getId());
                }
                vo.setSchemeName(scheme.getName());
                vo.setId(scheme.getId());
                voList.add(vo);
            });
        }
        // Only the total and the mapped records are copied over; the current page number and page
        // size of the response keep the Page defaults.
        IPage<AudioSchemeListVO> responseIPage = new Page<>();
        responseIPage.setTotal(audioSchemePage.getTotal());
        responseIPage.setRecords(voList);
        return responseIPage;
    }

    @Override
    public AudioSchemeInfoVO searchInfo(Long id) {
        // 查询播报方案
        AudioScheme scheme = getById(id);
        // For a single entity, isEmpty is true when the lookup returned null, so a missing id
        // raises the business error before any store or device lookup.
        if (ObjectUtils.isEmpty(scheme)) {
            throw new JeecgBootException("找不到该播报方案，请联系管理员");
        }
        // 门店信息
        Store store = storeMapper.selectById(scheme.getStoreId());
        // 设备信息
        Device device = deviceMapper.selectById(scheme.getDeviceId());
        String deviceName;
        Long deviceId;
        // Same mapping as in searchList: a missing device becomes id -1 with the local-phone name,
        // so callers see -1 rather than the stored 0.
        if (device == null) {
            // 手机播报 deviceId = 0
            deviceName = "本地手机";
            deviceId = -1L;
        } else {
            deviceName = device.getName();
            deviceId = device.getId();
        }
        // 组装返回数据
        return new AudioSchemeInfoVO(scheme.getId(), scheme.getName(), deviceId, deviceName, scheme.getStoreId(),
                store.getStoreName(), scheme.getNewOrder(), scheme.getAutomaticReceiveOrder(),
                scheme.getRiderReceiveOrder(), scheme.getNoneReceiveOrder(), scheme.getNoneReceiveOrderTime(),
                scheme.getCancelByRider(), scheme.getCancelByConsumer(), scheme.getCancelByAutomatic(),
                scheme.getTransferOrder());
    }

    /**
     * Runs in one transaction that rolls back on any exception, so a failure while updating the
     * device also undoes the scheme insert.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addScheme(AudioSchemeAddCommand command) {

        // 校验门店是否已有了手机端的播报方案
        if (command.getDeviceId() == 0) {
            // The filter is customer, store and device 0. For example, a second phone scheme for
            // customer 5 and store 8 finds the first one and is rejected. Schemes tied to a real
            // device are not checked here and may repeat.
            LambdaQueryWrapper<AudioScheme> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(AudioScheme::getCustomerId, command.getCustomerId());
            queryWrapper.eq(AudioScheme::getStoreId, command.getStoreId());
            queryWrapper.eq(AudioScheme::getDeviceId, 0);
            List<AudioScheme> list = list(queryWrapper);
            if (!CollectionUtils.isEmpty(list)) {
                throw new JeecgBootException("该门店已有手机播报方案");
            }
        }

        AudioScheme scheme = new AudioScheme();
        scheme.setCustomerId(command.getCustomerId());
        scheme.setDeviceId(command.getDeviceId());
        scheme.setName(command.getSchemeName());
        scheme.setNewOrder(command.getNewOrder());
        scheme.setAutomaticReceiveOrder(command.getAutomaticReceiveOrder());
        scheme.setRiderReceiveOrder(command.getRiderReceiveOrder());
        scheme.setNoneReceiveOrder(command.getNoneReceiveOrder());
        // An empty wait time is not copied, so the field keeps the value the new entity starts
        // with instead of taking the command's empty value.
        if (!ObjectUtils.isEmpty(command.getNoneReceiveOrderTime())) {
            scheme.setNoneReceiveOrderTime(command.getNoneReceiveOrderTime());
        }
        scheme.setCancelByRider(command.getCancelByRider());
        scheme.setCancelByConsumer(command.getCancelByConsumer());
        scheme.setCancelByAutomatic(command.getCancelByAutomatic());
        scheme.setTransferOrder(command.getTransferOrder());
        scheme.setCreateTime(new Date());
        scheme.setUpdateTime(new Date());
        scheme.setStoreId(command.getStoreId());
        // The scheme is inserted before the device is read; the surrounding transaction makes the
        // insert and the device update succeed or fail together.
        save(scheme);

        // 修改设备数据
        Device device = deviceMapper.selectById(command.getDeviceId());
        // Device id 0 finds no row, so only schemes tied to a real device set the bound flag.
        if (null != device) {
            // 将设备标记为已绑定
            device.setIzBound(IzBoundEnum.YES.value);
            device.setUpdateTime(new Date());
            deviceMapper.updateById(device);
        }
    }

    @Override
    public void editScheme(AudioSchemeEditCommand command) {
        // 查询播报方案
        AudioScheme scheme = getById(command.getId());
        if (ObjectUtils.isEmpty(scheme)) {
            throw new JeecgBootException("找不到该播报方案，请联系管理员");
        }
        // Every command field overwrites the stored one, including device and store. The wait time
        // is the exception and keeps its stored value when the command leaves it empty.
        scheme.setDeviceId(command.getDeviceId());
        scheme.setStoreId(command.getStoreId());
        scheme.setName(command.getSchemeName());
        scheme.setNewOrder(command.getNewOrder());
        scheme.setAutomaticReceiveOrder(command.getAutomaticReceiveOrder());
        scheme.setRiderReceiveOrder(command.getRiderReceiveOrder());
        scheme.setNoneReceiveOrder(command.getNoneReceiveOrder());
        if (!ObjectUtils.isEmpty(command.getNoneReceiveOrderTime())) {
            scheme.setNoneReceiveOrderTime(command.getNoneReceiveOrderTime());
        }
        scheme.setCancelByRider(command.getCancelByRider());
        scheme.setCancelByConsumer(command.getCancelByConsumer());
        scheme.setCancelByAutomatic(command.getCancelByAutomatic());
        scheme.setTransferOrder(command.getTransferOrder());
        scheme.setUpdateTime(new Date());
        updateById(scheme);

        // 修改设备是否绑定
        Device device = deviceMapper.selectById(command.getDeviceId());
        // Only the device named in the command is read and marked bound, after the scheme row has
        // been updated.
        if (device != null) {
            // 将设备标记为已绑定
            device.setIzBound(IzBoundEnum.YES.value);
            device.setUpdateTime(new Date());
            deviceMapper.updateById(device);
        }
    }

    @Override
    public List<AudioSearchUsableSchemeVO> searchDeviceByStoreIdAndAudioBroadcastType(Long storeId, AudioBroadcastTypeEnum typeEnum) {
        List<AudioSearchUsableSchemeVO> list;
        // Each broadcast type maps to its own mapper query for the store. A null type throws
        // NullPointerException at the switch, and any constant not listed here reaches default and
        // raises the business error.
        switch (typeEnum) {
            case NEW_ORDER:
                list = deviceSchemeDalMapper.searchUsableAudioSchemeByNewOrder(storeId);
                break;
            case AUTOMATIC_RECEIVE_ORDER:
                list = deviceSchemeDalMapper.searchUsableAudioSchemeByAutomatic(storeId);
                break;
            case RIDER_RECEIVE_ORDER:
                list = deviceSchemeDalMapper.searchUsableAudioSchemeByRiderReceive(storeId);
                break;
            case NONE_RECEIVE_ORDER:
                list = deviceSchemeDalMapper.searchUsableAudioSchemeByNoneReceive(storeId);
                break;
            case CANCEL_BY_RIDER:
                list = deviceSchemeDalMapper.searchUsableAudioSchemeByCancelRider(storeId);
                break;
            case CANCEL_BY_CONSUME:
                list = deviceSchemeDalMapper.searchUsableAudioSchemeByCancelConsumer(storeId);
                break;
            case TRANSFER_ORDER:
                list = deviceSchemeDalMapper.searchUsableAudioSchemeByTransferOrder(storeId);
                break;
            case CANCEL_BY_AUTOMATIC:
                list = deviceSchemeDalMapper.searchUsableAudioSchemeByCancelAutomatic(storeId);
                break;
            default:
                throw new JeecgBootException("找不到对应的播报类型");
        }
        // The list is returned as the mapper gives it, without null or empty checks.
        return list;
    }

    @Override
    public List<Integer> searchNoneReceiveOrderTime(Long storeId) {
        List<Integer> integers = deviceSchemeDalMapper.searchNoneReceiveOrderTime(storeId);
        // An empty result is turned into null rather than an empty list, so callers must check for
        // null before iterating.
        if (CollectionUtils.isEmpty(integers)) {
            return null;
        }
        return integers;
    }

    @Override
    public AudioScheme getMobileAudioScheme(Long customerId, Long storeId) {
        // Uses the same customer, store and device 0 filter as the duplicate check in addScheme.
        LambdaQueryWrapper<AudioScheme> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(AudioScheme::getCustomerId, customerId);
        queryWrapper.eq(AudioScheme::getStoreId, storeId);
        queryWrapper.eq(AudioScheme::getDeviceId, 0);
        List<AudioScheme> list = this.list(queryWrapper);
        // Returns null when there is no phone scheme; if several rows match, the first one the
        // query returns is used.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }
}
