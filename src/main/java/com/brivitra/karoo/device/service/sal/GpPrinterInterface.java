/*
 * GP printer client: print a command, fetch status entries for a device number, and register a
 * device by number alone.
 */
package com.brivitra.karoo.device.service.sal;

import com.brivitra.karoo.device.model.GpDeviceListResponse;
import com.brivitra.karoo.device.model.PrinterCommand;

import java.util.List;

public interface GpPrinterInterface {

    void print(PrinterCommand command);

    List<GpDeviceListResponse> queryStatus(String deviceNo);

    void addDevice(String deviceNo);
}
