/*
 * Refreshes the stored status of printer devices in three model groups: YLY K4/K6, then GP 58/80,
 * then FE. For each group it loads devices through deviceSchemeDalMapper.searchDeviceList and asks
 * that printer type's interface for status. It maps each answer onto a DeviceStatusEnum value and
 * writes it back through deviceService. One models list is reused and cleared between groups, so
 * each query sees only its own group's models. YLY and FE devices are queried and saved one at a
 * time, while GP devices are matched against a single bulk status list and saved in one batch.
 */
package com.brivitra.karoo.system.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.brivitra.karoo.contants.DeviceStatusEnum;
import com.brivitra.karoo.contants.PrinterModelEnum;
import com.brivitra.karoo.device.entity.Device;
import com.brivitra.karoo.device.mapper.DeviceSchemeDalMapper;
import com.brivitra.karoo.device.model.FeieDeviceListResponse;
import com.brivitra.karoo.device.model.GpDeviceListResponse;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.device.service.sal.FeiePrinterInterface;
import com.brivitra.karoo.device.service.sal.GpPrinterInterface;
import com.brivitra.karoo.device.service.sal.YlyPrinterAndBroadcastService;
import com.brivitra.karoo.system.service.IDeviceStatusService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceStatusServiceImpl implements IDeviceStatusService {

    private static final Logger log = LoggerFactory.getLogger(DeviceStatusServiceImpl.class);
    @Autowired
    private IDeviceService deviceService;

    @Autowired
    private GpPrinterInterface gpPrinterInterface;

    @Autowired
    private FeiePrinterInterface feiePrinterInterface;

    @Autowired
    private DeviceSchemeDalMapper deviceSchemeDalMapper;

    @Autowired //易联云打印机
    private YlyPrinterAndBroadcastService ylyPrinterAndBroadcastService;

    @Override
    public void searchDeviceStatus() {
            //查询易联云打印机状态
            List<Integer> models = new ArrayList<>();
            models.add(PrinterModelEnum.YLY_K4.value);
            models.add(PrinterModelEnum.YLY_K6.value);
            searchYlyStatus(models);

            // The list still holds the YLY models; without clearing, the GP query would also
            // return YLY devices.
            models.clear();
            //查询佳博打印机状态
            models.add(PrinterModelEnum.GP_58.value);
            models.add(PrinterModelEnum.GP_80.value);
            List<Device> gpDevice = deviceSchemeDalMapper.searchDeviceList(models);
            if (!CollectionUtils.isEmpty(gpDevice)) {
                // One call with a null argument returns statuses for many devices, which are then
                // matched to local devices by number.
                List<GpDeviceListResponse> gpDeviceListResponses = gpPrinterInterface.queryStatus(null);
                if (!CollectionUtils.isEmpty(gpDeviceListResponses)) {
                    gpDevice.forEach(device -> {
                        GpDeviceListResponse gpDeviceListResponse = gpDeviceListResponses.stream().filter(item -> {
                            return match(device, item.getDeviceID());
                        }).findFirst().orElse(null);
                        // A device with no matching entry in the response, including one with a
                        // blank number, is marked EXCEPTION.
                        if (gpDeviceListResponse == null) {
                            device.setStatus(DeviceStatusEnum.EXCEPTION.value);
                        }else{
                            // An online flag of 0 gives OFF_LINE whatever the status code says.
                            if (gpDeviceListResponse.getOnline() == 0) {
                                device.setStatus(DeviceStatusEnum.OFF_LINE.value);
                            } else {
                                // With the device online, codes 1, 8 and 9 mean ON_LINE and 2 to 5
                                // mean EXCEPTION. For example, online=1 and status=8 gives
                                // ON_LINE. Any other code only logs an error, and the device keeps
                                // the status it was loaded with.
                                switch (gpDeviceListResponse.getStatus()) {
                                    case 1:
                                    case 8:
                                    case 9:
                                        device.setStatus(DeviceStatusEnum.ON_LINE.value);
                                        break;
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        device.setStatus(DeviceStatusEnum.EXCEPTION.value);
                                        break;
                                    default:
                                        log.error("没有对应的状态");
                                        break;
                                }
                            }
                        }

                    });
                    // Every GP device from the query is written back in one batch, including any
                    // left unchanged by the default case.
                    deviceService.updateBatchById(gpDevice);
                } else {
                    // An empty response saves nothing, so GP devices keep their stored status.
                    log.info("佳博设备状态返回列表为空");
                }
            }

            // Cleared again so the FE query sees only the FE model.
            models.clear();
            //查询飞鹅打印机状态
            models.add(PrinterModelEnum.FE.value);
            searchFeieDeviceStatus(models);

    }

    /**
     * Queries status once per FE device by its number and saves each device individually.
     */
    private void searchFeieDeviceStatus(List<Integer> models) {
        List<Device> feieDevice = deviceSchemeDalMapper.searchDeviceList(models);
        if (!CollectionUtils.isEmpty(feieDevice)) {
            for (Device feie: feieDevice) {
                FeieDeviceListResponse feieDeviceListResponse = feiePrinterInterface.queryStatus(feie.getNumber());
                // A ret of 0 means the query succeeded, and data is then compared exactly against
                // three known status texts. Any other text logs an error and falls back to
                // EXCEPTION.
                if (0 == feieDeviceListResponse.getRet()) {
                    feie.setUpdateTime(new Date());
                    switch (feieDeviceListResponse.getData()) {
                        case "在线，工作状态正常。":
                            feie.setStatus(DeviceStatusEnum.ON_LINE.value);
                            break;
                        case "离线。":
                            feie.setStatus(DeviceStatusEnum.OFF_LINE.value);
                            break;
                        case "在线，工作状态不正常。":
                            feie.setStatus(DeviceStatusEnum.EXCEPTION.value);
                            break;
                        default:
                            log.error("没有对应的状态");
                            feie.setStatus(DeviceStatusEnum.EXCEPTION.value);
                            break;
                    }
                } else {
                    //飞鹅查询出错，则把状态保存设备异常
                    log.info("{} 编号飞鹅设备，查询出错，所以状态记录为异常", feie.getNumber());
                    feie.setUpdateTime(new Date());
                    feie.setStatus(DeviceStatusEnum.EXCEPTION.value);
                }
                // Reached on both the success and error branches, so every listed FE device gets a
                // fresh updateTime.
                deviceService.updateById(feie);
            }
        } else {
            log.info("现在还没有任何一台飞鹅打印机设备哦!");
        }
    }

    private void searchYlyStatus(List<Integer> models) {
        List<Device> deviceList = deviceSchemeDalMapper.searchDeviceList(models);
        // 设备密钥不写入日志
        SimplePropertyPreFilter secretFilter = new SimplePropertyPreFilter();
        // Excluding the "secret" property keeps each device's key out of the JSON written to the
        // log while other fields still appear.
        secretFilter.getExcludes().add("secret");
        log.info("【易联云】-【定时查询设备状态】-【设备列表】：{}", JSON.toJSONString(deviceList, secretFilter));
        // If no YLY devices are found, an error is logged and nothing is updated.
        if (CollectionUtils.isNotEmpty(deviceList)) {
            for (Device device : deviceList){
                // The device number and secret are passed to getStatus, and the Integer it returns
                // is stored unchanged as the device status.
                Integer status = ylyPrinterAndBroadcastService.getStatus(device.getNumber(),device.getSecret());
                device.setStatus(status);
                device.setUpdateTime(new Date());
                deviceService.updateById(device);
            }
        }else {
            log.error("未查询到易联云打印机");
        }
    }


    /**
     * 比较设备编号
     */
    private Boolean match(Device device, String number) {
        // Returns true only when both numbers are non-blank and equal, so two blank numbers never
        // count as a match.
        if (StringUtils.isNotBlank(device.getNumber()) && StringUtils.isNotBlank(number) && device.getNumber().equals(number)) {
            return true;
        }
        return false;
    }
}
