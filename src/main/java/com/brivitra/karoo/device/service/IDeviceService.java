/*
 * Declares device operations over the Device entity: broadcasting, printing, adding and editing
 * devices, status counts, bind checks and scheme lookup. It also inherits MyBatis-Plus IService
 * CRUD methods for Device.
 */
package com.brivitra.karoo.device.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.device.entity.Device;
import com.brivitra.karoo.device.model.DeviceAddCommand;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.model.DeviceEditCommand;
import com.brivitra.karoo.device.model.DeviceInfoVO;
import com.brivitra.karoo.device.model.DevicePrinterCommand;
import com.brivitra.karoo.device.model.DeviceSchemeIzHasVO;
import com.brivitra.karoo.device.model.DeviceStatusCountVO;

public interface IDeviceService extends IService<Device> {

    void audioBroadcast(DeviceBroadcastCommand command);

    void print(DevicePrinterCommand command);

    DeviceStatusCountVO searchStatusCount(Long storeId);

    void add(DeviceAddCommand command);

    void edit(DeviceEditCommand command);

    DeviceInfoVO searchInfo(Long id);

    /**
     * Returns void, so any outcome of the check reaches the caller only through side effects or
     * exceptions.
     */
    void searchDeviceHasBind(Long id);

    void deleteBound(Long id);

    DeviceSchemeIzHasVO searchDeviceScheme(Long id);
}
