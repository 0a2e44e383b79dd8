package com.brivitra.karoo.system.service;

/**
 * 设备状态
 */
public interface IDeviceStatusService {

    /**
     * 查询易联云、佳博、飞鹅打印机状态并更新设备记录
     */
    void searchDeviceStatus();
}
