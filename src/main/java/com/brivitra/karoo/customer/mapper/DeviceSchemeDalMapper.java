package com.brivitra.karoo.customer.mapper;

import com.brivitra.karoo.customer.entity.Device;
import com.brivitra.karoo.customer.vo.AudioSearchUsableSchemeVO;
import com.brivitra.karoo.customer.vo.PrinterSearchUsableSchemeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * This does not extend BaseMapper, so it has no built-in CRUD. Every method here needs its own
 * statement in the mapper XML.
 */
public interface DeviceSchemeDalMapper {

    /**
     * 【有新订单语音】搜索语音方案
     * @param storeId
     * @return
     */
    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByNewOrder(@Param("storeId") Long storeId);

    /**
     * 【自动接单语音】搜索语音方案
     * @param storeId
     * @return
     */
    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByAutomatic(@Param("storeId") Long storeId);

    /**
     * 【骑手接单语音】搜索语音方案
     * @param storeId
     * @return
     */
    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByRiderReceive(@Param("storeId") Long storeId);

    /**
     * 【未接单提醒】搜索语音方案
     * @param storeId
     * @return
     */
    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByNoneReceive(@Param("storeId") Long storeId);

    /**
     * 【骑手取消】搜索语音方案
     * @param storeId
     * @return
     */
    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByCancelRider(@Param("storeId") Long storeId);

    /**
     * 【用户取消】搜索语音方案
     * @param storeId
     * @return
     */
    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByCancelConsumer(@Param("storeId") Long storeId);

    /**
     * 【自动接单失败】搜索语音方案
     * @param storeId
     * @return
     */
    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByCancelAutomatic(@Param("storeId") Long storeId);

    /**
     * 【自动接单驳回】搜索语音方案
     * @param storeId
     * @return
     */
    List<AudioSearchUsableSchemeVO> searchUsableAudioSchemeByTransferOrder(@Param("storeId") Long storeId);


    /**
     * 【有新订单打印】搜索打印方案
     * @param storeId
     * @return
     */
    List<PrinterSearchUsableSchemeVO> searchUsablePrinterSchemeByCustomer(@Param("storeId") Long storeId);

    /**
     * 【取消订单提醒打印】搜索打印方案
     * @param storeId
     * @return
     */
    List<PrinterSearchUsableSchemeVO> searchUsablePrinterSchemeByCancel(@Param("storeId") Long storeId);

    /**
     * 【厨房打印】搜索打印方案
     * @param storeId
     * @return
     */
    List<PrinterSearchUsableSchemeVO> searchUsablePrinterSchemeByKitchen(@Param("storeId") Long storeId);

    /**
     * 查询未接订单时间
     * @param storeId
     * @return
     */
    List<Integer> searchNoneReceiveOrderTime(@Param("storeId") Long storeId);

    /**
     * A lone unnamed List is exposed to the XML as "list" or "collection", not "deviceType". An
     * empty list needs a guard around any foreach-built IN clause.
     */
    List<Device> searchDeviceList(List<Integer> deviceType);

}
