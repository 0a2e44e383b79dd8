/*
 * Declares MyBatis queries keyed by store id: eight return audio scheme rows, three return printer
 * scheme rows, and one returns a list of integers. A last method fetches devices for a list of
 * ids. MyBatis binds each method to the mapped statement named after it.
 */
package com.brivitra.karoo.device.mapper;

import com.brivitra.karoo.device.entity.Device;
import com.brivitra.karoo.device.model.AudioSearchUsableSchemeVO;
import com.brivitra.karoo.device.model.PrinterSearchUsableSchemeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DeviceSchemeDalMapper {

    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByNewOrder(@Param("storeId") Long storeId);

    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByAutomatic(@Param("storeId") Long storeId);

    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByRiderReceive(@Param("storeId") Long storeId);

    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByNoneReceive(@Param("storeId") Long storeId);

    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByCancelRider(@Param("storeId") Long storeId);

    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByCancelConsumer(@Param("storeId") Long storeId);

    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByCancelAutomatic(@Param("storeId") Long storeId);

    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByTransferOrder(@Param("storeId") Long storeId);

    List<PrinterSearchUsableSchemeVO> searchUsablePrinterSchemeByCustomer(@Param("storeId") Long storeId);

    List<PrinterSearchUsableSchemeVO> searchUsablePrinterSchemeByCancel(@Param("storeId") Long storeId);

    List<PrinterSearchUsableSchemeVO> searchUsablePrinterSchemeByKitchen(@Param("storeId") Long storeId);

    List<Integer> searchNoneReceiveOrderTime(@Param("storeId") Long storeId);

    List<Device> searchDeviceList(List<Integer> deviceIdList);
}
