/*
 * One YLY client covers printing and audio broadcast: register with number and key, read an
 * integer status, print, broadcast, edit device details, delete by number.
 */
package com.brivitra.karoo.device.service.sal;

import com.brivitra.karoo.device.model.AudioBroadcastCommand;
import com.brivitra.karoo.device.model.DeviceEditCommand;
import com.brivitra.karoo.device.model.PrinterCommand;

public interface YlyPrinterAndBroadcastService {

    void addDevice(String deviceNo,String deviceKey);

    Integer getStatus(String deviceNo,String deviceKey);

    void print(PrinterCommand command);

    void broadcast(AudioBroadcastCommand command);

    void edit(DeviceEditCommand command);

    void deletePrinter(String deviceNo);
}
