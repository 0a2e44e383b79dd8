/*
 * Routes a store's broadcast and print jobs to its configured audio and printer schemes, and keeps
 * the customer's device records. Broadcast and print first ask the audio or printer service for
 * the store's usable schemes of the requested type. They then send one command per scheme; kitchen
 * jobs are cut down per scheme to the dishes bound to it. Adding or editing a device checks that
 * no other record uses the same number and model pair, registers the device through the interface
 * chosen by its model, stores the status that interface reports, and saves the record. The other
 * methods count printers by status, read one device, check or clear its bindings, and report
 * whether a store has any schemes.
 */
package com.brivitra.karoo.customer.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.DeviceStatusEnum;
import com.brivitra.karoo.contants.DeviceTypeEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.contants.PrinterModelEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.customer.command.AudioBroadcastCommand;
import com.brivitra.karoo.customer.command.DeviceAddCommand;
import com.brivitra.karoo.customer.command.DeviceBroadcastCommand;
import com.brivitra.karoo.customer.command.DeviceEditCommand;
import com.brivitra.karoo.customer.command.DevicePrinterCommand;
import com.brivitra.karoo.customer.command.PrinterCommand;
import com.brivitra.karoo.customer.command.PrinterTemplate;
import com.brivitra.karoo.customer.entity.AudioScheme;
import com.brivitra.karoo.customer.entity.Device;
import com.brivitra.karoo.customer.entity.Dish;
import com.brivitra.karoo.customer.entity.PrinterScheme;
import com.brivitra.karoo.customer.mapper.DeviceMapper;
import com.brivitra.karoo.customer.service.DishService;
import com.brivitra.karoo.customer.service.IAudioService;
import com.brivitra.karoo.customer.service.IDeviceService;
import com.brivitra.karoo.customer.service.IPrinterService;
import com.brivitra.karoo.customer.service.sal.FeiePrinterInterface;
import com.brivitra.karoo.customer.service.sal.GpPrinterInterface;
import com.brivitra.karoo.customer.service.sal.YlyPrinterAndBroadcastService;
import com.brivitra.karoo.customer.vo.AudioSearchUsableSchemeVO;
import com.brivitra.karoo.customer.vo.DeviceInfoVO;
import com.brivitra.karoo.customer.vo.DeviceSchemeIzHasVO;
import com.brivitra.karoo.customer.vo.DeviceStatusCountVO;
import com.brivitra.karoo.customer.vo.PrinterSearchUsableSchemeVO;
import com.brivitra.karoo.order.model.CartGroups;
import com.brivitra.karoo.order.model.GoodsDetail;
import com.brivitra.karoo.system.sal.response.FeieDeviceListResponse;
import com.brivitra.karoo.system.sal.response.GpDeviceListResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class DeviceServiceImpl extends ServiceImpl<DeviceMapper, Device> implements IDeviceService {

    private static final Logger log = LoggerFactory.getLogger(DeviceServiceImpl.class);

    @Autowired
    private IAudioService audioService;
    @Autowired
    private IPrinterService printerService;

    @Autowired
    private GpPrinterInterface gpPrinterInterface;
    @Autowired
    private YlyPrinterAndBroadcastService ylyPrinterAndBroadcastService;
    @Autowired
    private FeiePrinterInterface feiePrinterInterface;
    /**
     * Same service type as audioService; this reference is used only for column-map queries on
     * audio schemes in the binding checks below.
     */
    @Autowired
    private IAudioService iAudioService;

    @Autowired
    private DishService dishService;
    /**
     * Each usable scheme row is copied into its own AudioBroadcastCommand so the scheme's
     * properties reach the audio service, then the request's type and text are laid over them. A
     * store with no scheme for the type only gets a log line, not an error.
     */
    @Override
    public void audioBroadcast(DeviceBroadcastCommand deviceBroadcastCommand) {
        List<AudioSearchUsableSchemeVO> list = audioService.searchDeviceByStoreIdAndAudioBroadcastType(deviceBroadcastCommand.getStoreId(), deviceBroadcastCommand.getBroadcastTypeEnum());
        if (CollectionUtils.isEmpty(list)) {
            log.info("没有播报方案");
            return;
        }
        //播报
        list.forEach(vo -> {
            AudioBroadcastCommand command = new AudioBroadcastCommand();
            BeanUtils.copyProperties(vo, command);
            command.setBroadcastTypeEnum(deviceBroadcastCommand.getBroadcastTypeEnum());
            command.setText(deviceBroadcastCommand.getText());
            audioService.broadcast(command);
        });
    }

    /**
     * Unlike broadcast, a store with no usable printer scheme is an error thrown to the caller.
     * Goods lines are merged before the scheme branches so every ticket sees the same quantities.
     */
    @Override
    public void print(DevicePrinterCommand command) {
        List<PrinterSearchUsableSchemeVO> list = printerService.searchDeviceByStoreIdAndPrinterType(command.getStoreId(), command.getPrinterTypeEnum());
        if (CollectionUtils.isEmpty(list)) {
            throw new JeecgBootException("您还没有设置过打印设备，请先去设置");
        }
        log.info("打印方案为：{}", JSONObject.toJSONString(list));
        PrinterTemplate printerTemplate = command.getPrinterTemplate();
        //商品数量相加
        if (!CollectionUtils.isEmpty(printerTemplate.getPocketList())) {
            printerTemplate.getPocketList().forEach(pocket -> {
                List<GoodsDetail> goodsDetailList = pocket.getGoodsDetailList();
                List<GoodsDetail> goodsDetailListNew = new ArrayList<>();
                if (!CollectionUtils.isEmpty(goodsDetailList)) {
                    //先过滤无skuId的，其余相同的skuId数量相加
                    goodsDetailListNew = goodsDetailList.stream()//过滤无skuId
                            .filter(a -> (null == a.getSkuId() || "".equals(a.getSkuId())))
                            .collect(Collectors.toList());
                    List<GoodsDetail> notNullDetails = goodsDetailList.stream()//skuId数量相加
                            .filter(a -> (null != a.getSkuId() && !"".equals(a.getSkuId())))
                            .collect(Collectors.toMap(GoodsDetail::getSkuId, a -> a, (o1, o2) -> {
                                o1.setNum(o1.getNum()+o2.getNum());
                                return o1;
                            }))
                            .values().stream().collect(Collectors.toList());
                    goodsDetailListNew.addAll(notNullDetails);
                }
                pocket.setGoodsDetailList(goodsDetailListNew);
            });
        }

        //顾客小票和退单小票打印
        if (command.getPrinterTypeEnum().equals(PrinterTypeEnum.CUSTOMER_INVOICE) || command.getPrinterTypeEnum().equals(PrinterTypeEnum.CANCEL_INVOICE)) {
            list.forEach(vo -> {//循环实际打印设备
                realPrint(vo, printerTemplate);
            });
        } else {//厨打
            for (PrinterSearchUsableSchemeVO vo : list) {
                //查看是否是全单打印
                if (YesOrNoEnum.YES.value.equals(vo.getIzPrintAllKitchen())) {//是
                    PrinterSearchUsableSchemeVO printerSearchUsableSchemeVO = new PrinterSearchUsableSchemeVO();
                    BeanUtils.copyProperties(vo, printerSearchUsableSchemeVO);
                    printerSearchUsableSchemeVO.setIzPrintOneAndOne(YesOrNoEnum.NO.value);
                    realPrint(printerSearchUsableSchemeVO, printerTemplate);
                }
                //副单打印->找出打印方案下所有的关联菜品的外部id
                LambdaQueryWrapper<Dish> printListLambdaQueryWrapper = new LambdaQueryWrapper<>();
                printListLambdaQueryWrapper.eq(Dish::getPrinterSchemeId, vo.getId());
                printListLambdaQueryWrapper.eq(Dish::getDeliveryPlatformId, command.getDeliveryPlatformId());//该外卖平台
                printListLambdaQueryWrapper.eq(Dish::getStoreId, command.getStoreId());//该店铺下
                List<Dish> dishes = dishService.list(printListLambdaQueryWrapper);
                if (CollectionUtils.isEmpty(dishes)) {//没有绑定菜品，就什么都不做
                    continue;
                }
                List<CartGroups> pocketList = command.getPrinterTemplate().getPocketList();
                //过滤不是要打印的商品
                List<CartGroups> newPocketList = new ArrayList<>();
                List<String> outDishIdList = dishes.stream().map(Dish::getOutDishId).collect(Collectors.toList());
                // Spring's copyProperties makes a shallow copy, so the new template shares every
                // field with the original. Only its pocket list is replaced before printing.
                PrinterTemplate newPrinterTemplate = new PrinterTemplate();
                BeanUtils.copyProperties(printerTemplate, newPrinterTemplate);
                // One-dish-one-ticket gathers matching lines from all groups into a single unnamed
                // group and prints once if anything matched. Example: groups A{s1,s2} and B{s3}
                // with bound ids {s1,s3} give one group [s1,s3].
                if (YesOrNoEnum.YES.value.equals(vo.getIzPrintOneAndOne())) {//一菜一单才会有的情况
                    CartGroups newCartGroups = new CartGroups();
                    List<GoodsDetail> newGoodsDetailList = new ArrayList<>();
                    for (CartGroups groups : pocketList) {
                        for (GoodsDetail goodsDetail : groups.getGoodsDetailList()) {
                            if (outDishIdList.contains(goodsDetail.getSkuId())) {
                                newGoodsDetailList.add(goodsDetail);
                            }
                        }
                    }
                    newCartGroups.setGoodsDetailList(newGoodsDetailList);
                    newPocketList.add(newCartGroups);
                    //判断是否将要打印的内容为空
                    if (!CollectionUtils.isEmpty(newGoodsDetailList)) {
                        newPrinterTemplate.setPocketList(newPocketList);
                        realPrint(vo, newPrinterTemplate);
                    }
                    // Skipping to the next scheme keeps the grouped path below from printing these
                    // lines a second time.
                    continue;
                }
                //一菜多单循环
                for (CartGroups groups : pocketList) {
                    CartGroups cartGroups = new CartGroups();
                    cartGroups.setName(groups.getName());
                    List<GoodsDetail> newGoodsDetailList = new ArrayList<>();
                    for (GoodsDetail goodsDetail : groups.getGoodsDetailList()) {
                        GoodsDetail newGoodsDetail = new GoodsDetail();
                        if (outDishIdList.contains(goodsDetail.getSkuId())) {
                            newGoodsDetailList.add(goodsDetail);
                        }
                    }
                    //该分组下没有要打印的商品，直接不添加该分组
                    if (newGoodsDetailList.isEmpty()) {
                        continue;
                    }
                    cartGroups.setGoodsDetailList(newGoodsDetailList);
                    newPocketList.add(cartGroups);
                }
                //判断是否将要打印的内容为空
                if (!CollectionUtils.isEmpty(newPocketList)) {
                    newPrinterTemplate.setPocketList(newPocketList);
                    realPrint(vo, newPrinterTemplate);
                }

            }
        }
    }

    /**
     * Every print in this class passes through here. The scheme row's properties are copied onto a
     * PrinterCommand, the template is attached, and the command goes to the printer service.
     */
    private void realPrint(PrinterSearchUsableSchemeVO vo, PrinterTemplate printerTemplate) {
        PrinterCommand printerCommand = new PrinterCommand();
        BeanUtils.copyProperties(vo, printerCommand);
        printerCommand.setPrinterTemplate(printerTemplate);
        printerService.print(printerCommand);
    }

    @Override
    public DeviceStatusCountVO searchStatusCount(Long customerId) {
        DeviceStatusCountVO vo = new DeviceStatusCountVO();
        HashMap<String, Object> onlineMap = new HashMap<>();
        onlineMap.put("customer_id", customerId);
        onlineMap.put("type", DeviceTypeEnum.PRINTER.value);
        onlineMap.put("status", DeviceStatusEnum.ON_LINE.value);
        List<Device> online = this.listByMap(onlineMap);
        if (CollectionUtils.isEmpty(online)) {
            vo.setOnline(0);
        } else {
            vo.setOnline(online.size());
        }
        HashMap<String, Object> offlineMap = new HashMap<>();
        offlineMap.put("customer_id", customerId);
        offlineMap.put("type", DeviceTypeEnum.PRINTER.value);
        offlineMap.put("status", DeviceStatusEnum.OFF_LINE.value);
        List<Device> offline = this.listByMap(offlineMap);
        if (CollectionUtils.isEmpty(offline)) {
            vo.setOffline(0);
        } else {
            vo.setOffline(offline.size());
        }
        HashMap<String, Object> exceptionMap = new HashMap<>();
        exceptionMap.put("customer_id", customerId);
        exceptionMap.put("type", DeviceTypeEnum.PRINTER.value);
        exceptionMap.put("status", DeviceStatusEnum.EXCEPTION.value);
        List<Device> exception = this.listByMap(exceptionMap);
        if (CollectionUtils.isEmpty(exception)) {
            vo.setException(0);
        } else {
            vo.setException(exception.size());
        }
        return vo;
    }

    @Override
    public void add(DeviceAddCommand command) {
        //判断该设备是否已经被绑定
        HashMap<String, Object> map = new HashMap<>();
        map.put("number", command.getNumber());
        map.put("model", command.getModel());
        List<Device> devices = this.listByMap(map);
        if (!CollectionUtils.isEmpty(devices)) {
            throw new JeecgBootException("该设备已经绑定，请勿重复操作");
        }
        Device device = new Device();

        if (PrinterModelEnum.GP_58.value.equals(command.getModel()) || PrinterModelEnum.GP_80.value.equals(command.getModel())) {
            //佳博
            //查询
            Integer status = getStatus(command.getNumber());
            device.setStatus(status);
        } else if (PrinterModelEnum.FE.value.equals(command.getModel())) {
            //查询
            Integer status = getStatus(command.getNumber(), command.getSecret());
            device.setStatus(status);
        } else if (PrinterModelEnum.YLY_K4.value.equals(command.getModel()) || PrinterModelEnum.YLY_K6.value.equals(command.getModel())) {
            //易联云，先添加再查询
            ylyPrinterAndBroadcastService.addDevice(command.getNumber(), command.getSecret());
            Integer status = ylyPrinterAndBroadcastService.getStatus(command.getNumber(), command.getSecret());
            device.setStatus(status);
        } else {
            device.setStatus(DeviceStatusEnum.DEFAULT.value);
        }

        device.setSecret(command.getSecret());
        device.setCustomerId(command.getCustomerId());
        device.setName(command.getName());
        device.setType(command.getType());
        device.setModel(command.getModel());
        device.setNumber(command.getNumber());
        // A new device always starts unbound; binding is changed elsewhere, and deleteBound resets
        // it.
        device.setIzBound(IzBoundEnum.NO.value);
        device.setCreateTime(new Date());
        device.setUpdateTime(new Date());
        this.save(device);
    }

    @Override
    public void edit(DeviceEditCommand command) {
        Device device = this.getById(command.getId());
        //判断是否存在
        if (ObjectUtils.isEmpty(device)) {
            throw new JeecgBootException("找不到该设备，请联系管理员");
        }
        //判断该设备是否已经被绑定
        HashMap<String, Object> map = new HashMap<>();
        map.put("number", command.getNumber());
        map.put("model", command.getModel());
        List<Device> devices = this.listByMap(map);
        // A match that is this same device is allowed, so resaving an unchanged number and model
        // passes the check.
        if (!CollectionUtils.isEmpty(devices) && !devices.get(0).getId().equals(command.getId())) {
            throw new JeecgBootException("该设备已经绑定，请勿重复操作");
        }

        if (PrinterModelEnum.GP_58.value.equals(command.getModel()) || PrinterModelEnum.GP_80.value.equals(command.getModel())) {
            //佳博
            //查询
            Integer status = getStatus(command.getNumber());
            device.setStatus(status);
        } else if (PrinterModelEnum.FE.value.equals(command.getModel())) {
            //查询
            Integer status = getStatus(command.getNumber(), command.getSecret());
            device.setStatus(status);
        } else if (PrinterModelEnum.YLY_K4.value.equals(command.getModel()) || PrinterModelEnum.YLY_K6.value.equals(command.getModel())) {
            //更新
            ylyPrinterAndBroadcastService.edit(command);
            Integer status = ylyPrinterAndBroadcastService.getStatus(command.getNumber(), command.getSecret());
            device.setStatus(status);
        } else {
            device.setStatus(DeviceStatusEnum.DEFAULT.value);
        }

        device.setSecret(command.getSecret());
        device.setName(command.getName());
        device.setModel(command.getModel());
        device.setNumber(command.getNumber());
        device.setUpdateTime(new Date());
        this.updateById(device);
    }

    @Override
    public DeviceInfoVO searchInfo(Long id) {
        Device device = this.getById(id);
        //判断是否存在
        if (ObjectUtils.isEmpty(device)) {
            throw new JeecgBootException("找不到该设备，请联系管理员");
        }
        return new DeviceInfoVO(device.getId(), device.getModel(), device.getName(), device.getSecret(), device.getNumber());
    }

    @Override
    public void searchDeviceHasBind(Long id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device_id", id);
        List<AudioScheme> audioSchemes = iAudioService.listByMap(map);
        if (!CollectionUtils.isEmpty(audioSchemes)) {
            throw new JeecgBootException("该设备已有具体方案，请先修改后再删除");
        }
        List<PrinterScheme> printerSchemes = printerService.listByMap(map);
        if (!CollectionUtils.isEmpty(printerSchemes)) {
            throw new JeecgBootException("该设备已有具体方案，请先修改后再删除");
        }
    }

    @Override
    public void deleteBound(Long deviceId) {
        //该设备解绑
        Device device = this.getById(deviceId);
        if (device != null) {
            device.setIzBound(IzBoundEnum.NO.value);
            device.setUpdateTime(new Date());
            this.updateById(device);
        }
    }

    @Override
    public DeviceSchemeIzHasVO searchDeviceScheme(Long storeId) {
        Map<String, Object> map = new HashMap<>();
        map.put("store_id", storeId);
        List<AudioScheme> audioSchemes = iAudioService.listByMap(map);
        DeviceSchemeIzHasVO vo = new DeviceSchemeIzHasVO();
        if (CollectionUtils.isEmpty(audioSchemes)) {
            vo.setAudioScheme(Boolean.FALSE);
        } else {
            vo.setAudioScheme(Boolean.TRUE);
        }
        List<PrinterScheme> printerSchemes = printerService.listByMap(map);

        if (CollectionUtils.isEmpty(printerSchemes)) {
            vo.setPrinterScheme(Boolean.FALSE);
        } else {
            vo.setPrinterScheme(Boolean.TRUE);
        }
        return vo;
    }

    /**
     * Status lookup for FE devices. It also makes sure the device is registered through
     * feiePrinterInterface before the status text is read.
     */
    private Integer getStatus(String number, String secret) {
        FeieDeviceListResponse feieDeviceListResponse = feiePrinterInterface.queryStatus(number);
        //飞蛾云，查询是否添加到了飞蛾云账户下，如果不是，则去添加
        if (!(0 == feieDeviceListResponse.getRet() && !StringUtils.isEmpty(feieDeviceListResponse.getData()))) {
            log.info("设备还没有被添加到飞蛾云，先去添加");
            try {
                feiePrinterInterface.addDevice(number, secret);
            } catch (Exception e) {
                if (e.getMessage().contains("#王#")) {
                    String[] split = e.getMessage().split("#王#");
                    throw new JeecgBootException(split[0] + split[1]);
                }
            }
            feieDeviceListResponse = feiePrinterInterface.queryStatus(number);
        } else {
            // Here the device is added again anyway. An error saying it was already added is
            // ignored. A marker error is joined and rethrown as above, and any other error is
            // rethrown with its message. This branch keeps the first query's response and does not
            // query again.
            log.info("设备已经被添加到飞蛾云，但也可能是在别的开发者名下，所以再次主动去添加");
            try {
                feiePrinterInterface.addDevice(number, secret);
                log.info("再次申请到本账户名下成功，现已成功添加绑定");
            } catch (Exception e) {
                if (e.getMessage().contains("已被添加过")) {
                    log.error("设备确实已经被添加到了我们的开发者，所以什么都不做");
                } else if (e.getMessage().contains("#王#")) {
                    String[] split = e.getMessage().split("#王#");
                    throw new JeecgBootException(split[0] + split[1]);
                } else {
                    throw new JeecgBootException(e.getMessage());
                }
            }
        }
        // Only these three exact status texts map to OFF_LINE, ON_LINE and EXCEPTION. Unknown
        // text, or a non-zero ret after the queries above, is stored as EXCEPTION.
        if (0 == feieDeviceListResponse.getRet()) {
            switch (feieDeviceListResponse.getData()) {
                case "离线。":
                    return DeviceStatusEnum.OFF_LINE.value;
                case "在线，工作状态正常。":
                    return DeviceStatusEnum.ON_LINE.value;
                case "在线，工作状态不正常。":
                    return DeviceStatusEnum.EXCEPTION.value;
                default:
                    log.error("没有对应的状态");
                    return DeviceStatusEnum.EXCEPTION.value;
            }
        }
        log.info("{} 编号飞鹅设备，查询出错，所以状态记录为异常", number);
        return DeviceStatusEnum.EXCEPTION.value;
    }

    /**
     * Status lookup for GP devices. addDevice runs on every call, before the query, and only the
     * first response is read. Codes 1, 8 and 9 give ON_LINE. Codes 2 to 5, any other code, and an
     * empty response give EXCEPTION. This method never returns OFF_LINE.
     */
    private Integer getStatus(String number) {
        //先添加设备，再查询状态
        gpPrinterInterface.addDevice(number);
        List<GpDeviceListResponse> responses = gpPrinterInterface.queryStatus(number);
        if (CollectionUtils.isEmpty(responses)) {
            return DeviceStatusEnum.EXCEPTION.value;
        } else {
            GpDeviceListResponse response = responses.get(0);
            switch (response.getStatus()) {
                case 1:
                    return DeviceStatusEnum.ON_LINE.value;
                case 2:
                    return DeviceStatusEnum.EXCEPTION.value;
                case 3:
                    return DeviceStatusEnum.EXCEPTION.value;
                case 4:
                    return DeviceStatusEnum.EXCEPTION.value;
                case 5:
                    return DeviceStatusEnum.EXCEPTION.value;
                case 8:
                    return DeviceStatusEnum.ON_LINE.value;
                case 9:
                    return DeviceStatusEnum.ON_LINE.value;
                default:
                    log.error("没有对应的状态");
                    return DeviceStatusEnum.EXCEPTION.value;
            }
        }
    }
}
