/*
 * Sets out the shared steps for taking in a new takeaway order from a platform:
 * receiveOrderProcess calls the platform-specific abstract steps (parse, save, confirm, print,
 * deliver) in a fixed order around common checks. A CommonParam filled by parseMessage carries the
 * platform, store, customer and outside order number into the duplicate check and the settings
 * lookup. The OrderOneTouch filled by orderSave carries the saved order into printing,
 * confirmation, broadcasting and delivery. Checks stop the flow by throwing WaiMaiException, and
 * the settings lookup sets the auto-receive flag that decides whether the flow ends after a
 * new-order broadcast or goes on to confirm and dispatch.
 */
package com.brivitra.karoo.takeaway.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.IzAutoReceiveEnum;
import com.brivitra.karoo.contants.IzAutoSendEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.model.OneTouchSendRule;
import com.brivitra.karoo.takeaway.platform.model.receiveorder.CommonParam;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import com.brivitra.karoo.util.JPushUtil;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.jeecg.common.exception.WaiMaiException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Slf4j
public abstract class AbstractWaimaiPlatFormReceiveOrderService {
    /**
     * Injected services for send-setting lookup, device audio broadcast, push messages and stored
     * order queries.
     */
    @Autowired
    private IOneTouchSendSettingService iOneTouchSendSettingService;
    @Autowired
    private IDeviceService iDeviceService;
    @Autowired
    private JPushUtil jPushUtil;
    @Autowired
    private IOrderOneTouchService orderOneTouchService;

    /**
     * 外卖订单同步
     *
     */
    public void receiveOrderProcess(BaseWaimaiCommand command) {
        // Both holders start empty: parseMessage must fill commonParam and orderSave must fill
        // orderOneTouch before any later step reads them.
        CommonParam commonParam = new CommonParam();
        OrderOneTouch orderOneTouch = new OrderOneTouch();
        // The whole command is logged as JSON before parsing, so the raw payload is in the log
        // even if parseMessage throws.
        log.info("【外卖平台接新订单】【新订单解析】解析内容：{}", JSON.toJSONString(command));
        //1 解析
        parseMessage(command, commonParam);
        //2 订单校验
        orderValidate(commonParam);
        //3 保存订单
        orderSave(command, orderOneTouch);
        //4 打印顾客小票
        devicePrint(orderOneTouch, PrinterTypeEnum.CUSTOMER_INVOICE);
        //5 外卖信息设置校验前
        OneTouchSendSetting oneTouchSendSetting = orderOneTouchSettingBeforeValidate(commonParam);
        // The flag is never null here because orderOneTouchSettingBeforeValidate sets it on every
        // path. False (no settings row, or auto-receive set to NO) ends the flow after the
        // customer ticket and a new-order broadcast, without confirming the order.
        if (Boolean.FALSE.equals(commonParam.getIzAutomaticReceiveOrder())) {
            //6 设备语音播报
            deviceBroadcast(commonParam.getCustomerId(), commonParam.getStoreId(), AudioBroadcastTypeEnum.NEW_ORDER, commonParam.getOutOrderNumber());
            // Returning here also keeps the empty OneTouchSendSetting made for a missing row away
            // from the send-rule parsing below.
            return;
        }
        //7 订单接单
        orderConfirm(orderOneTouch);
        //8 打印厨房小票
        devicePrint(orderOneTouch, PrinterTypeEnum.KITCHEN_INVOICE);
        //9 设备语音播报
        deviceBroadcast(orderOneTouch.getCustomerId(), orderOneTouch.getStoreId(), AudioBroadcastTypeEnum.AUTOMATIC_RECEIVE_ORDER, orderOneTouch.getOutOrderNumber());
        //10 外卖信息设置校验后
        orderOneTouchSettingAfterValidate(orderOneTouch.getIzDelivery(),oneTouchSendSetting);
        //11、发单规则
        OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
        //12 订单配送
        deliveryOrder(orderOneTouch, oneTouchSendRule, oneTouchSendSetting);
    }

    /**
     * 接单流程-解析请求信息,获取公共属性
     *
     */
    public abstract void parseMessage(BaseWaimaiCommand command, CommonParam commonParam);

    /**
     * 保存订单
     *
     */
    public abstract void orderSave(BaseWaimaiCommand command, OrderOneTouch orderOneTouch);

    /**
     * 订单接单
     *
     */
    public abstract void orderConfirm(OrderOneTouch orderOneTouch);

    /**
     * 发单
     *
     */
    public abstract void deliveryOrder(OrderOneTouch orderOneTouch,OneTouchSendRule oneTouchSendRule,OneTouchSendSetting oneTouchSendSetting);

    /**
     * 订单校验 order
     * 订单号
     *
     */
    public void orderValidate(CommonParam commonParam){
        // Looks up stored orders by platform, store and outside order number, with the last filter
        // passed as null. Any match means this order was already taken in, and throwing before
        // orderSave keeps it from being saved, printed or broadcast twice.
        List<OrderOneTouch> orderOneTouches = orderOneTouchService.getOrder(commonParam.getDeliveryDemandPlatformId(), commonParam.getStoreId(), commonParam.getOutOrderNumber(), null);
        if (!CollectionUtils.isEmpty(orderOneTouches)) {
            log.info("【外卖平台接新订单】【订单校验】订单已接单：{}", orderOneTouches);
            throw new WaiMaiException("【外卖平台接新订单】【订单校验】订单已接单");
        }
    }

    /**
     * 外卖信息设置校验前 oneTouchSendSetting
     *
     */
    public OneTouchSendSetting orderOneTouchSettingBeforeValidate(CommonParam commonParam){
        // Settings are keyed on customer and store together.
        LambdaQueryWrapper<OneTouchSendSetting> ruleQueryWrapper = new LambdaQueryWrapper<>();
        ruleQueryWrapper.eq(OneTouchSendSetting::getCustomerId, commonParam.getCustomerId())
                .eq(OneTouchSendSetting::getStoreId, commonParam.getStoreId());
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.list(ruleQueryWrapper);
        if (CollectionUtils.isEmpty(oneTouchSendSettings)) {
            log.info("【外卖平台接新订单】【外卖订单设置校验】外卖订单未设置：{}", oneTouchSendSettings);
            // With no settings row the order cannot be auto-received. An empty setting is returned
            // rather than null, and receiveOrderProcess returns before reading it.
            commonParam.setIzAutomaticReceiveOrder(false);
            return new OneTouchSendSetting();
        }
        // When several rows match, only the first one returned is used.
        OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
        // Only an explicit NO disables auto-receive; any other value, null included, takes the
        // else branch and enables it.
        if (IzAutoReceiveEnum.NO.value.equals(oneTouchSendSetting.getIzAutoReceive())) {
            commonParam.setIzAutomaticReceiveOrder(false);
            log.info("【外卖平台接新订单】【外卖订单设置校验】不自动接单：{}", oneTouchSendSettings);
        }else{
            commonParam.setIzAutomaticReceiveOrder(true);
        }
        return oneTouchSendSetting;
    }

    /**
     *外卖信息设置校验后
     *
     */
    public void orderOneTouchSettingAfterValidate(Integer izDelivery,OneTouchSendSetting oneTouchSendSetting){
        // Runs only after the order is already confirmed, printed and broadcast, so each throw
        // here stops dispatch alone. A self-pickup order (izDelivery equal to NO) is rejected
        // first, while a null izDelivery counts as delivery.
        if (IzDeliveryEnum.NO.value.equals(izDelivery)) {
            log.info("【外卖平台接新订单】【外卖订单设置校验】自提订单不配送：{}", oneTouchSendSetting);
            throw new WaiMaiException("【外卖平台接新订单】【外卖订单设置校验】自提订单不配送");
        }
        // Spring's ObjectUtils.isEmpty is true for a plain entity only when it is null, so this
        // rejects a null setting, not one with empty fields.
        if (ObjectUtils.isEmpty(oneTouchSendSetting)) {
            log.info("【外卖平台接新订单】【外卖订单设置校验】发单设置为空：{}", oneTouchSendSetting);
            throw new WaiMaiException("【外卖平台接新订单】【外卖订单设置校验】发单设置为空");
        }
        // Objects.equals keeps a null izAutoSend from throwing; null passes, and only the NO value
        // stops dispatch.
        if (Objects.equals(IzAutoSendEnum.NO.value, oneTouchSendSetting.getIzAutoSend())) {
            log.info("【外卖平台接新订单】【外卖订单设置校验】未设置自动发单：{}", oneTouchSendSetting);
            throw new WaiMaiException("【外卖平台接新订单】【外卖订单设置校验】未设置自动发单");
        }
    }

    /**
     * 设备打印
     */
    protected abstract void devicePrint(OrderOneTouch orderOneTouch,PrinterTypeEnum printerTypeEnum);



    /**
     * 设备播报
     */
    private void deviceBroadcast(Long customerId,Long storeId,AudioBroadcastTypeEnum audioBroadcastTypeEnum,String outOrderNumber) {
        // A failure in the audio broadcast is logged and swallowed, so it does not abort order
        // intake.
        try {
            DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
            // customerId is not set on the device command; it is used only for the push below.
            deviceBroadcastCommand.setBroadcastTypeEnum(audioBroadcastTypeEnum);
            deviceBroadcastCommand.setStoreId(storeId);
            deviceBroadcastCommand.setOriginId(outOrderNumber);
            iDeviceService.audioBroadcast(deviceBroadcastCommand);
        } catch (Exception e) {
            // The push is sent outside the try, so it goes out even when the broadcast failed, and
            // an exception from it does propagate to receiveOrderProcess.
            log.error("新订单播报失败，原因：{}", e);
        }
        //推送监听
        jPushUtil.send(customerId, storeId, audioBroadcastTypeEnum, "");
    }
}
