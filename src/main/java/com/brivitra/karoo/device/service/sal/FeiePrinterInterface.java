/*
 * Feie printer client: print a command, query a device's status by number, and register a device
 * with its key.
 */
package com.brivitra.karoo.device.service.sal;

import com.brivitra.karoo.device.model.FeieDeviceListResponse;
import com.brivitra.karoo.device.model.PrinterCommand;

public interface FeiePrinterInterface {

    void print(PrinterCommand command);

    FeieDeviceListResponse queryStatus(String deviceNo);

    void addDevice(String deviceNo,String deviceKey);
}
