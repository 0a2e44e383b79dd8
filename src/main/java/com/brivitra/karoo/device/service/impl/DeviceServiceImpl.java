/*
 * Manages printer and speaker devices for a store's customers, and sends print jobs and voice
 * broadcasts to them. add and edit reject a number and model pair that is already stored. They
 * then ask the vendor interface that matches the model for a live status, registering the device
 * with that vendor first, and save the row. print looks up the store's usable printer schemes and
 * merges repeated SKUs in the template. It then either sends the whole ticket to each scheme or
 * cuts it down to the dishes bound to each scheme. Other methods count printers by status, report
 * whether a store or device has schemes, and clear a device's bound flag.
 */
package com.brivitra.karoo.device.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.DeviceStatusEnum;
import com.brivitra.karoo.contants.DeviceTypeEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.contants.PrinterModelEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.device.entity.AudioScheme;
import com.brivitra.karoo.device.entity.Device;
import com.brivitra.karoo.device.entity.PrinterScheme;
import com.brivitra.karoo.device.mapper.DeviceMapper;
import com.brivitra.karoo.device.model.AudioBroadcastCommand;
import com.brivitra.karoo.device.model.AudioSearchUsableSchemeVO;
import com.brivitra.karoo.device.model.DeviceAddCommand;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.model.DeviceEditCommand;
import com.brivitra.karoo.device.model.DeviceInfoVO;
import com.brivitra.karoo.device.model.DevicePrinterCommand;
import com.brivitra.karoo.device.model.DeviceSchemeIzHasVO;
import com.brivitra.karoo.device.model.DeviceStatusCountVO;
import com.brivitra.karoo.device.model.FeieDeviceListResponse;
import com.brivitra.karoo.device.model.GpDeviceListResponse;
import com.brivitra.karoo.device.model.PrinterCommand;
import com.brivitra.karoo.device.model.PrinterSearchUsableSchemeVO;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.service.IAudioService;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.device.service.IPrinterService;
import com.brivitra.karoo.device.service.sal.FeiePrinterInterface;
import com.brivitra.karoo.device.service.sal.GpPrinterInterface;
import com.brivitra.karoo.device.service.sal.YlyPrinterAndBroadcastService;
import com.brivitra.karoo.takeaway.entity.Dish;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;
import com.brivitra.karoo.takeaway.service.DishService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.jeecg.common.exception.JeecgBootException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service whose device rows are read and written through the inherited ServiceImpl methods
 * listByMap, getById, save and updateById; its fields are only injected collaborators.
 */
@Slf4j
@Service
public class DeviceServiceImpl extends ServiceImpl<DeviceMapper, Device> implements IDeviceService {

    /**
     * Used to find a store's audio schemes for a broadcast type and to send each broadcast.
     */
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
     * Used here only for listByMap lookups of audio schemes by the device_id or store_id column.
     */
    @Autowired
    private IAudioService iAudioService;

    /**
     * Supplies the dishes bound to a printer scheme, which decide which goods each kitchen printer
     * receives.
     */
    @Autowired
    private DishService dishService;

    @Override
    public void audioBroadcast(DeviceBroadcastCommand deviceBroadcastCommand) {
        // Each usable scheme gets its own command, so a store with two schemes sends two
        // broadcasts. The scheme's fields are copied in by matching property names, then the type
        // and text from the request are set on top. An empty result only logs and returns, so a
        // missing scheme is not an error here, unlike in print.
        List<AudioSearchUsableSchemeVO> list = audioService.searchDeviceByStoreIdAndAudioBroadcastType(deviceBroadcastCommand.getStoreId(), deviceBroadcastCommand.getBroadcastTypeEnum());
        if (CollectionUtils.isEmpty(list)) {
            log.info("没有播报方案");
            return;
        }
        list.forEach(vo -> {
            AudioBroadcastCommand command = new AudioBroadcastCommand();
            BeanUtils.copyProperties(vo, command);
            command.setBroadcastTypeEnum(deviceBroadcastCommand.getBroadcastTypeEnum());
            command.setText(deviceBroadcastCommand.getText());
            audioService.broadcast(command);
        });
    }

    @Override
    public void print(DevicePrinterCommand command) {
        // With no usable scheme, print throws an error asking the user to set up a printer first;
        // otherwise the scheme list is logged as JSON before any printing.
        List<PrinterSearchUsableSchemeVO> list = printerService.searchDeviceByStoreIdAndPrinterType(command.getStoreId(), command.getPrinterTypeEnum());
        if (CollectionUtils.isEmpty(list)) {
            throw new JeecgBootException("您还没有设置过打印设备，请先去设置");
        }
        log.info("打印方案为：{}", JSONObject.toJSONString(list));
        PrinterTemplate printerTemplate = command.getPrinterTemplate();
        if (!CollectionUtils.isEmpty(printerTemplate.getPocketList())) {
            //同一分组内 skuId 相同的商品合并数量，无 skuId 的保持原样
            printerTemplate.getPocketList().forEach(pocket -> {
                // A pocket whose goods list is null or empty gets a new empty list, which keeps
                // the later loops over getGoodsDetailList from meeting null. Items without a SKU
                // keep their order and come first. Items with a SKU follow, one per SKU, in the
                // map's iteration order.
                List<GoodsDetail> goodsDetailList = pocket.getGoodsDetailList();
                List<GoodsDetail> goodsDetailListNew = new ArrayList<>();
                if (!CollectionUtils.isEmpty(goodsDetailList)) {
                    goodsDetailListNew = goodsDetailList.stream().filter(a -> null == a.getSkuId() || "".equals(a.getSkuId())).collect(Collectors.toList());
                    List<GoodsDetail> notNullDetails = goodsDetailList.stream().filter(a -> null != a.getSkuId() && !"".equals(a.getSkuId()))
                            .collect(Collectors.toMap(GoodsDetail::getSkuId, a -> a,
                                    (first, second) -> {
                                        // The first item seen for a SKU is kept and its num
                                        // becomes the running sum. For example, (sku A, 2), (sku
                                        // A, 1), (no sku, 1) become (no sku, 1) then (sku A, 3).
                                        first.setNum(first.getNum() + second.getNum());
                                        return first;
                                    })).values().stream().collect(Collectors.toList());
                    goodsDetailListNew.addAll(notNullDetails);
                }
                pocket.setGoodsDetailList(goodsDetailListNew);
            });
        }
        //结账单、退款单不需要查出来
        if (command.getPrinterTypeEnum().equals(PrinterTypeEnum.CUSTOMER_INVOICE) ||
                command.getPrinterTypeEnum().equals(PrinterTypeEnum.CANCEL_INVOICE)) {
            // Customer invoices and cancel invoices go out whole to every scheme, with no dish
            // filtering and no summary copy.
            list.forEach(vo1 -> realPrint(vo1, printerTemplate));
        } else {
            for (PrinterSearchUsableSchemeVO vo : list) {
                //1.是否打印总单
                if (YesOrNoEnum.YES.value.equals(vo.getIzPrintAllKitchen())) {
                    // The summary ticket uses a copy of the scheme, so turning off
                    // one-dish-per-ticket does not change vo, which the dish filtering below still
                    // reads.
                    PrinterSearchUsableSchemeVO printerSearchUsableSchemeVO = new PrinterSearchUsableSchemeVO();
                    BeanUtils.copyProperties(vo, printerSearchUsableSchemeVO);
                    //2.总单不按一菜一单打印
                    printerSearchUsableSchemeVO.setIzPrintOneAndOne(YesOrNoEnum.NO.value);
                    this.realPrint(printerSearchUsableSchemeVO, printerTemplate);
                }
                // Selects the dishes bound to this scheme for the same store and delivery
                // platform; a scheme with none prints nothing beyond the optional summary.
                LambdaQueryWrapper<Dish> printListLambdaQueryWrapper = new LambdaQueryWrapper<>();
                printListLambdaQueryWrapper.eq(Dish::getPrinterSchemeId, vo.getId());
                printListLambdaQueryWrapper.eq(Dish::getDeliveryPlatformId, command.getDeliveryPlatformId());
                printListLambdaQueryWrapper.eq(Dish::getStoreId, command.getStoreId());
                List<Dish> dishes = dishService.list(printListLambdaQueryWrapper);
                if (CollectionUtils.isEmpty(dishes)) {
                    continue;
                }
                //1.取出方案中绑定的外卖商品
                List<CartGroups> pocketList = command.getPrinterTemplate().getPocketList();
                List<CartGroups> newPocketList = new ArrayList();
                // Goods are matched by comparing each item's skuId against these outDishId values.
                List<String> outDishIdList = dishes.stream().map(Dish::getOutDishId).collect(Collectors.toList());
                //2.一菜一单时，把方案绑定的商品放进同一个分组构造新的单子
                PrinterTemplate newPrinterTemplate = new PrinterTemplate();
                // BeanUtils copies property references, so the new template shares every other
                // field with the original. Only its pocketList is replaced below, which leaves the
                // shared template's list as it was for the next scheme.
                BeanUtils.copyProperties(printerTemplate, newPrinterTemplate);
                if (YesOrNoEnum.YES.value.equals(vo.getIzPrintOneAndOne())) {
                    // All matching items from every group go into one group with no name, printed
                    // once for this scheme; if nothing matches, nothing is printed.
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
                    if (!newGoodsDetailList.isEmpty()) {
                        //构造新的单子，只用改变数据列表即可
                        newPrinterTemplate.setPocketList(newPocketList);
                        //重新调用打印
                        this.realPrint(vo, newPrinterTemplate);
                    }
                    // The continue stops a one-dish-per-ticket scheme from also going through the
                    // group-keeping path below.
                    continue;
                }
                //3.否则保留原分组，只留下方案绑定的商品构造新单子
                for (CartGroups groups : pocketList) {
                    // Each original group is copied by name with only its matching items. Groups
                    // left with no match are dropped, and the ticket is printed only when at least
                    // one group remains. Example: groups Hot{A,B} and Cold{C} with only A bound
                    // give one ticket holding Hot{A}.
                    CartGroups cartGroups = new CartGroups();
                    cartGroups.setName(groups.getName());
                    List<GoodsDetail> newGoodsDetailList = new ArrayList<>();
                    for (GoodsDetail goodsDetail : groups.getGoodsDetailList()) {
                        GoodsDetail newGoodsDetail = new GoodsDetail();
                        if (outDishIdList.contains(goodsDetail.getSkuId())) {
                            newGoodsDetailList.add(goodsDetail);
                        }
                    }
                    if (!newGoodsDetailList.isEmpty()) {
                        cartGroups.setGoodsDetailList(newGoodsDetailList);
                        newPocketList.add(cartGroups);
                    }
                }
                if (!CollectionUtils.isEmpty(newPocketList)) {
                    newPrinterTemplate.setPocketList(newPocketList);
                    //重新调用打印
                    this.realPrint(vo, newPrinterTemplate);
                }
            }
        }

    }

    /**
     * Copies the scheme's fields into a PrinterCommand by matching property names, attaches the
     * template and hands it to printerService for the device-level print.
     */
    private void realPrint(PrinterSearchUsableSchemeVO vo, PrinterTemplate printerTemplate) {
        PrinterCommand printerCommand = new PrinterCommand();
        BeanUtils.copyProperties(vo, printerCommand);
        printerCommand.setPrinterTemplate(printerTemplate);
        printerService.print(printerCommand);
    }

    @Override
    public DeviceStatusCountVO searchStatusCount(Long customerId) {
        // Runs three queries on this customer's printer-type devices, one per status, and stores
        // each list's size, or zero for an empty result. Devices in any other status, such as
        // DEFAULT, are not counted.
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
        // The duplicate check uses number and model together with no customer filter, so the same
        // number under a different model is accepted.
        HashMap<String, Object> map = new HashMap<>();
        map.put("number", command.getNumber());
        map.put("model", command.getModel());
        List<Device> devices = this.listByMap(map);
        if (!CollectionUtils.isEmpty(devices)) {
            throw new JeecgBootException("该设备已经绑定，请勿重复操作");
        }

        Device device = new Device();
        // The status comes from the vendor that matches the model, and these calls can register
        // the device with that vendor. The FE path can throw before anything is saved. Models that
        // match no branch are stored with DEFAULT status without contacting a vendor.
        if (PrinterModelEnum.GP_58.value.equals(command.getModel()) || PrinterModelEnum.GP_80.value.equals(command.getModel())) {
            Integer status = getStatus(command.getNumber());
            device.setStatus(status);
        } else if (PrinterModelEnum.FE.value.equals(command.getModel())) {
            Integer status = getStatus(command.getNumber(), command.getSecret());
            device.setStatus(status);
        } else if (PrinterModelEnum.YLY_K4.value.equals(command.getModel()) || PrinterModelEnum.YLY_K6.value.equals(command.getModel())) {
            // YLY devices are registered with the service first, and only then is their status
            // queried.
            ylyPrinterAndBroadcastService.addDevice(command.getNumber(),command.getSecret());
            Integer status = ylyPrinterAndBroadcastService.getStatus(command.getNumber(),command.getSecret());
            device.setStatus(status);
        }else{
            device.setStatus(DeviceStatusEnum.DEFAULT.value);
        }
        device.setSecret(command.getSecret());
        device.setCustomerId(command.getCustomerId());
        device.setName(command.getName());
        device.setType(command.getType());
        device.setModel(command.getModel());
        device.setNumber(command.getNumber());
        // A new device starts unbound, with its create and update times both set to now.
        device.setIzBound(IzBoundEnum.NO.value);
        device.setCreateTime(new Date());
        device.setUpdateTime(new Date());
        this.save(device);
    }

    @Override
    public void edit(DeviceEditCommand command) {
        // A missing id throws before any other check.
        Device device = this.getById(command.getId());
        if (ObjectUtils.isEmpty(device)) {
            throw new JeecgBootException("找不到该设备，请联系管理员");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("number", command.getNumber());
        map.put("model", command.getModel());
        List<Device> devices = this.listByMap(map);
        // Only the first matching row is compared, so the edit passes when no row matches or when
        // that first match is this device itself.
        if (!CollectionUtils.isEmpty(devices) && !devices.get(0).getId().equals(command.getId())) {
            throw new JeecgBootException("该设备已经绑定，请勿重复操作");
        }

        // Same model dispatch as add, except YLY devices go through the service's edit with the
        // whole command; each edit queries the status again.
        if (PrinterModelEnum.GP_58.value.equals(command.getModel()) || PrinterModelEnum.GP_80.value.equals(command.getModel())) {
            Integer status = getStatus(command.getNumber());
            device.setStatus(status);
        } else if (PrinterModelEnum.FE.value.equals(command.getModel())) {
            Integer status = getStatus(command.getNumber(), command.getSecret());
            device.setStatus(status);
        } else if (PrinterModelEnum.YLY_K4.value.equals(command.getModel()) || PrinterModelEnum.YLY_K6.value.equals(command.getModel())) {
            ylyPrinterAndBroadcastService.edit(command);
            Integer status = ylyPrinterAndBroadcastService.getStatus(command.getNumber(),command.getSecret());
            device.setStatus(status);
        }else{
            device.setStatus(DeviceStatusEnum.DEFAULT.value);
        }

        // Type, customer and bound flag keep their stored values; only secret, name, model,
        // number, status and update time change.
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
        if (ObjectUtils.isEmpty(device)) {
            throw new JeecgBootException("找不到该设备，请联系管理员");
        }
        // Returns id, model, name, secret and number only.
        return new DeviceInfoVO(device.getId(), device.getModel(), device.getName(), device.getSecret(), device.getNumber());
    }

    @Override
    public void searchDeviceHasBind(Long id) {
        Map<String, Object> map = new HashMap<>();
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
        // An unknown id is ignored silently; otherwise only the bound flag goes back to NO and the
        // update time is refreshed.
        Device device = this.getById(deviceId);
        if (device != null) {
            device.setIzBound(IzBoundEnum.NO.value);
            device.setUpdateTime(new Date());
            this.updateById(device);
        }
    }

    @Override
    public DeviceSchemeIzHasVO searchDeviceScheme(Long storeId) {
        // The same store_id map is used for both scheme tables, and each flag is true when that
        // table has at least one row for the store.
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
     * For FE devices the device is looked up first. A found device is added again to this account,
     * while an unknown one is added and then looked up again; the last response is then mapped to
     * a status.
     */
    private Integer getStatus(String number, String secret) {
        FeieDeviceListResponse feieDeviceListResponse = feiePrinterInterface.queryStatus(number);
        if (feieDeviceListResponse.getRet() == 0 && !StringUtils.isEmpty(feieDeviceListResponse.getData())) {
            log.info("设备已经被添加到飞蛾云，但也可能是在别的开发者名下，所以再次主动去添加");
            //  如果设备在别人名下，添加时会报错
            try {
                // Adding fails when the device belongs elsewhere. A failure without the
                // already-added marker has its message split on the #王# separator, and the first
                // two pieces are joined into the error shown to the user.
                feiePrinterInterface.addDevice(number, secret);
                log.info("再次申请到本账户名下成功，现已成功添加绑定");
            } catch (Exception e) {
                // With the already-added marker the device is already under this account, so the
                // first query's response is kept and mapped below.
                if (e.getMessage().contains("已被添加过")) {
                    //  设备已经在我们的开发者名下，直接按查询结果返回状态
                    log.error("设备确实已经被添加到了我们的开发者，所以什么都不做");
                } else {
                    //  异常信息以 #王# 分隔，拼接前后两段后提示给用户
                    String[] split = e.getMessage().split("#王#");
                    throw new JeecgBootException(split[0] + split[1]);
                }
            }
        } else {
            //  设备可能从未被添加过，也可能已在本账户下，先添加再查状态
            log.info("设备还没有被添加到飞蛾云，先去添加");
            try {
                // A failure whose message lacks the separator is swallowed here, and the status
                // query still runs.
                feiePrinterInterface.addDevice(number, secret);
            } catch (Exception e) {
                if (e.getMessage().contains("#王#")) {
                    //  异常信息以 #王# 分隔，拼接前后两段后提示给用户
                    String[] split = e.getMessage().split("#王#");
                    throw new JeecgBootException(split[0] + split[1]);
                }
            }
            //  再次查询状态
            feieDeviceListResponse = feiePrinterInterface.queryStatus(number);
        }
        // Only the three known status texts map to OFF_LINE, ON_LINE and EXCEPTION. Any other
        // text, and any non-zero ret, is logged and recorded as EXCEPTION.
        if (feieDeviceListResponse.getRet() == 0) {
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
        } else {
            log.info("{} 编号飞鹅设备，查询出错，所以状态记录为异常", number);
            return DeviceStatusEnum.EXCEPTION.value;
        }
    }

    private Integer getStatus(String number) {
        // GP devices are registered on every call, before the status query; an empty query result
        // becomes EXCEPTION.
        gpPrinterInterface.addDevice(number);
        List<GpDeviceListResponse> responses = gpPrinterInterface.queryStatus(number);
        if (CollectionUtils.isEmpty(responses)) {
            return DeviceStatusEnum.EXCEPTION.value;
        }
        // Only the first response is read. Codes 1, 8 and 9 give ON_LINE, while codes 2 to 5 and
        // all others give EXCEPTION, so this path never returns OFF_LINE.
        GpDeviceListResponse response = responses.get(0);
        switch (response.getStatus()) {
            case 2:
            case 3:
            case 4:
            case 5:
                return DeviceStatusEnum.EXCEPTION.value;
            case 1:
            case 8:
            case 9:
                return DeviceStatusEnum.ON_LINE.value;
            default:
                log.error("没有对应的状态");
                return DeviceStatusEnum.EXCEPTION.value;
        }
    }
}
