/*
 * Manages voice-announcement schemes for stores and keeps the bound flag on their devices in step,
 * built on MyBatis-Plus's generic CRUD for AudioScheme. Add and edit write the scheme row first,
 * then look up the target device and mark it bound. Edit also clears the flag on the previously
 * bound device when the device changes. List and detail reads join each scheme to its store and
 * device through separate lookups, and fall back to a local-phone label with id -1 when no device
 * row is found. A device id of 0 marks the store's phone scheme: addScheme allows one per customer
 * and store, and getMobileAudioScheme reads it back with the same filter. Broadcast requests and
 * per-event scheme searches are routed to vendor back ends or mapper queries, chosen by the
 * command's model or by the event type.
 */
package com.brivitra.karoo.device.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.AudioModelEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.device.entity.AudioScheme;
import com.brivitra.karoo.device.entity.Device;
import com.brivitra.karoo.device.mapper.AudioSchemeMapper;
import com.brivitra.karoo.device.mapper.DeviceMapper;
import com.brivitra.karoo.device.mapper.DeviceSchemeDalMapper;
import com.brivitra.karoo.device.model.AudioBroadcastCommand;
import com.brivitra.karoo.device.model.AudioSchemeAddCommand;
import com.brivitra.karoo.device.model.AudioSchemeEditCommand;
import com.brivitra.karoo.device.model.AudioSchemeInfoVO;
import com.brivitra.karoo.device.model.AudioSchemeListVO;
import com.brivitra.karoo.device.model.AudioSearchUsableSchemeVO;
import com.brivitra.karoo.device.service.IAudioService;
import com.brivitra.karoo.device.service.sal.ZtAudioInterface;
import com.brivitra.karoo.device.service.sal.impl.ZglAudioConfig;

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
 * Spring service whose base class supplies page, list, getById, save and updateById over the
 * audio-scheme mapper.
 */
@Service
public class AudioServiceImpl extends ServiceImpl<AudioSchemeMapper, AudioScheme> implements IAudioService {

    private static final Logger log = LoggerFactory.getLogger(AudioServiceImpl.class);

    @Autowired
    private StoreMapper storeMapper;

    @Autowired
    private DeviceMapper deviceMapper;

    @Autowired
    private DeviceSchemeDalMapper deviceSchemeDalMapper;

    /**
     * Back end for commands whose model equals the ZT enum value.
     */
    @Autowired
    private ZtAudioInterface ztAudioInterface;

    /**
     * Back end for commands whose model equals the ZGL enum value.
     */
    @Autowired
    private ZglAudioConfig zglAudioConfig;

    @Override
    public void broadcast(AudioBroadcastCommand command) {
        // equals is called on the enum value, so a null model matches neither branch; any model
        // matching neither value returns without broadcasting anything.
        if(AudioModelEnum.ZT.value.equals(command.getModel())) {
            ztAudioInterface.voiceBroadcast(command);
        }else if(AudioModelEnum.ZGL.value.equals(command.getModel())){
            zglAudioConfig.voiceBroadcast(command);
        }
    }

    @Override
    public IPage<AudioSchemeListVO> searchList(Page<AudioScheme> page, QueryWrapper<AudioScheme> queryWrapper) {

        // The base class returns IPage; the cast lets the records and total be read from the
        // concrete page that was queried.
        Page<AudioScheme> audioSchemePage  = (Page) this.page(page, queryWrapper);

        List<AudioSchemeListVO> voList = new ArrayList<>();

        if(!CollectionUtils.isEmpty(audioSchemePage.getRecords())){

            // Each scheme costs two extra single-row queries, one for its store and one for its
            // device, so a page of 10 schemes issues 20 lookups.
            audioSchemePage.getRecords().forEach(scheme->{
                AudioSchemeListVO vo = new AudioSchemeListVO();

                Store store =  this.storeMapper.selectById(scheme.getStoreId());
                //门店名称
                vo.setStoreName(store.getStoreName());

                Device device = this.deviceMapper.selectById(scheme.getDeviceId());

                // A missing device row is shown as the local phone with sentinel id -1, whatever
                // device id the scheme itself stores, for example 0.
                if(device==null){
                    vo.setDeviceName("本地手机");
                    vo.setDeviceId(-1L);
                }else {
                    //绑定设备的名称
                    vo.setDeviceName(device.getName());
                    vo.setDeviceId(device.getId());
                }
                //播报方案名称
                vo.setSchemeName(scheme.getName());
                //方案ID
                vo.setId(scheme.getId());
                voList.add(vo);
            });
        }

        // A fresh page is built so the response carries VOs instead of entities; only the total
        // and the mapped records are copied from the query result.
        IPage<AudioSchemeListVO> responseIPage = new Page();
        responseIPage.setTotal(audioSchemePage.getTotal());
        responseIPage.setRecords(voList);

        return responseIPage;
    }

    @Override
    public AudioSchemeInfoVO searchInfo(Long id) {

        AudioScheme scheme = this.getById(id);

        // For a single entity, isEmpty is true only when it is null, so this rejects ids with no
        // row.
        if(ObjectUtils.isEmpty(scheme)){
            throw new JeecgBootException("找不到该播报方案，请联系管理员");
        }

        Store store =  this.storeMapper.selectById(scheme.getStoreId());

        Device device = this.deviceMapper.selectById(scheme.getDeviceId());

        String deviceName;
        Long deviceId;

        // Same fallback as the list view: no device row becomes the local phone with id -1.
        if(device == null){
            deviceName = "本地手机";
            deviceId = -1L;
        }else {
            deviceName = device.getName();
            deviceId = device.getId();
        }

        // Arguments are positional and must follow the VO constructor's parameter order; if
        // neighbouring parameters share a type, a swap would still compile.
        return new AudioSchemeInfoVO(
                scheme.getId(),
                scheme.getName(),
                deviceId,
                deviceName,
                scheme.getStoreId(),
                store.getStoreName(),
                scheme.getNewOrder(),
                scheme.getAutomaticReceiveOrder(),
                scheme.getRiderReceiveOrder(),
                scheme.getNoneReceiveOrder(),
                scheme.getNoneReceiveOrderTime(),
                scheme.getCancelByRider(),
                scheme.getCancelByConsumer(),
                scheme.getCancelByAutomatic(),
                scheme.getTransferOrder()
        );
    }

    /**
     * Runs in one transaction that is rolled back on any exception, so the uniqueness check, the
     * insert and the device flag update commit or fail together.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addScheme(AudioSchemeAddCommand command) {
        //deviceId==0表示本机手机，每个门店只能有一个手机播报方案
        if(command.getDeviceId() == 0){
            // Filters on customer, store and device id 0, the same filter getMobileAudioScheme
            // uses to find the phone scheme.
            LambdaQueryWrapper<AudioScheme> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(AudioScheme::getCustomerId,command.getCustomerId());
            queryWrapper.eq(AudioScheme::getStoreId,command.getStoreId());
            queryWrapper.eq(AudioScheme::getDeviceId,0);
            List<AudioScheme> list = this.list(queryWrapper);
            if(!CollectionUtils.isEmpty(list)){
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
        // A null or empty time leaves the entity's field unset instead of copying the empty value.
        if(!ObjectUtils.isEmpty(command.getNoneReceiveOrderTime())){
            scheme.setNoneReceiveOrderTime(command.getNoneReceiveOrderTime());
        }
        scheme.setCancelByRider(command.getCancelByRider());
        scheme.setCancelByConsumer(command.getCancelByConsumer());
        scheme.setCancelByAutomatic(command.getCancelByAutomatic());
        scheme.setTransferOrder(command.getTransferOrder());

        // Create and update times come from two separate Date instances and can differ by a few
        // milliseconds.
        scheme.setCreateTime(new Date());
        scheme.setUpdateTime(new Date());
        scheme.setStoreId(command.getStoreId());

        this.save(scheme);

        // Binding is flagged only after the insert; when no device row has this id, the scheme is
        // saved without touching any device.
        Device device = deviceMapper.selectById(command.getDeviceId());
        if (null != device) {
            //标记设备已绑定
            device.setIzBound(IzBoundEnum.YES.value);
            device.setUpdateTime(new Date());
            deviceMapper.updateById(device);
        }
    }

    @Override
    public void editScheme(AudioSchemeEditCommand command) {

        AudioScheme scheme = this.getById(command.getId());

        if(ObjectUtils.isEmpty(scheme)){
            throw new JeecgBootException("找不到该播报方案，请联系管理员");
        }
        // This runs only when the device changes. For example, moving a scheme from device 5 to
        // device 7 clears the flag on 5 here and sets it on 7 further down. Keeping the same
        // device leaves it bound.
        if (!ObjectUtils.nullSafeEquals(scheme.getDeviceId(), command.getDeviceId())) {
            //原播报设备改为未绑定
            Device oldDevice = deviceMapper.selectById(scheme.getDeviceId());
            if (null != oldDevice) {
                oldDevice.setIzBound(IzBoundEnum.NO.value);
                oldDevice.setUpdateTime(new Date());
                deviceMapper.updateById(oldDevice);
            }
        }

        // Every listed field is overwritten from the command, so a client must send the full
        // scheme rather than just the changed fields; the time is again kept when the command
        // leaves it empty.
        scheme.setDeviceId(command.getDeviceId());
        scheme.setStoreId(command.getStoreId());
        scheme.setName(command.getSchemeName());
        scheme.setNewOrder(command.getNewOrder());
        scheme.setAutomaticReceiveOrder(command.getAutomaticReceiveOrder());
        scheme.setRiderReceiveOrder(command.getRiderReceiveOrder());
        scheme.setNoneReceiveOrder(command.getNoneReceiveOrder());
        if(!ObjectUtils.isEmpty(command.getNoneReceiveOrderTime())){
            scheme.setNoneReceiveOrderTime(command.getNoneReceiveOrderTime());
        }
        scheme.setCancelByRider(command.getCancelByRider());
        scheme.setCancelByConsumer(command.getCancelByConsumer());
        scheme.setCancelByAutomatic(command.getCancelByAutomatic());
        scheme.setTransferOrder(command.getTransferOrder());

        scheme.setUpdateTime(new Date());

        // The new device is marked after the scheme update, as in addScheme; re-marking a device
        // that is already bound only refreshes its update time.
        this.updateById(scheme);

        Device device = deviceMapper.selectById(command.getDeviceId());
        if (null != device) {
            //标记设备已绑定
            device.setIzBound(IzBoundEnum.YES.value);
            device.setUpdateTime(new Date());
            deviceMapper.updateById(device);
        }

    }

    @Override
    public List<AudioSearchUsableSchemeVO> searchDeviceByStoreIdAndAudioBroadcastType(Long storeId,AudioBroadcastTypeEnum typeEnum) {
        // Each event type maps to its own mapper query keyed by the store id; an enum constant
        // with no case reaches the default and throws.
        switch (typeEnum){
            case NEW_ORDER:
                return deviceSchemeDalMapper.searchUsableAudioSchemeByNewOrder(storeId);
            case AUTOMATIC_RECEIVE_ORDER:
                return deviceSchemeDalMapper.searchUsableAudioSchemeByAutomatic(storeId);
            case RIDER_RECEIVE_ORDER:
                return deviceSchemeDalMapper.searchUsableAudioSchemeByRiderReceive(storeId);
            case NONE_RECEIVE_ORDER:
                return deviceSchemeDalMapper.searchUsableAudioSchemeByNoneReceive(storeId);
            case CANCEL_BY_RIDER:
                return deviceSchemeDalMapper.searchUsableAudioSchemeByCancelRider(storeId);
            case CANCEL_BY_CONSUME:
                return deviceSchemeDalMapper.searchUsableAudioSchemeByCancelConsumer(storeId);
            case TRANSFER_ORDER:
                return deviceSchemeDalMapper.searchUsableAudioSchemeByTransferOrder(storeId);
            case CANCEL_BY_AUTOMATIC:
                return deviceSchemeDalMapper.searchUsableAudioSchemeByCancelAutomatic(storeId);
            default:
                throw new JeecgBootException("找不到对应的播报类型");
        }
    }

    @Override
    public List<Integer> searchNoneReceiveOrderTime(Long storeId) {
        List<Integer> integers = deviceSchemeDalMapper.searchNoneReceiveOrderTime(storeId);
        // An empty result is turned into null, so callers must check for null before iterating.
        if(CollectionUtils.isEmpty(integers)){
            return null;
        }
        return integers;
    }

    @Override
    public AudioScheme getMobileAudioScheme(Long customerId, Long storeId) {
        LambdaQueryWrapper<AudioScheme> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(AudioScheme::getCustomerId,customerId);
        queryWrapper.eq(AudioScheme::getStoreId,storeId);
        queryWrapper.eq(AudioScheme::getDeviceId,0);
        // Several matches are not rejected here: the first row in list order is returned, or null
        // when the store has no phone scheme.
        List<AudioScheme> list = this.list(queryWrapper);
        if(CollectionUtils.isEmpty(list)){
            return null;
        }
        return list.get(0);
    }
}
