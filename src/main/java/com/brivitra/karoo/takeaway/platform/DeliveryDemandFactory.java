/*
 * Maps a delivery demand platform value to the injected service bean that handles it, so callers
 * get the platform-specific DeliveryDemandService at runtime without naming the implementing
 * classes. The five implementations are injected up front and returned as they are, so each call
 * for a given platform gets the same instance. Null and any enum constant without a case both
 * throw JeecgBootException with the same message.
 */
package com.brivitra.karoo.takeaway.platform;

import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.takeaway.platform.ebai.EbaiDeliveryWaiMaiDemandOrderServiceImpl;
import com.brivitra.karoo.takeaway.platform.ele.EleDeliveryWaiMaiDemandOrderServiceImpl;
import com.brivitra.karoo.takeaway.platform.meituan.MeiTuanWaiMaiDeliveryDemandOrderServiceImpl;
import com.brivitra.karoo.takeaway.platform.openapplication.SssOpenApiDeliveryWaiMaiDemandOrderServiceImpl;
import com.brivitra.karoo.takeaway.platform.pandagrasp.PandaGraspTheOrderServiceImpl;

import org.jeecg.common.exception.JeecgBootException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeliveryDemandFactory {

    /**
     * Each of these is assigned to a DeliveryDemandService variable below, so each must implement
     * that interface.
     */
    @Autowired
    private EleDeliveryWaiMaiDemandOrderServiceImpl eleDeliveryWaiMaiDemandOrderService;
    @Autowired
    private MeiTuanWaiMaiDeliveryDemandOrderServiceImpl meiTuanWaiMaiDeliveryDemandOrderService;
    @Autowired
    private PandaGraspTheOrderServiceImpl pandaGraspTheOrderService;
    @Autowired
    private EbaiDeliveryWaiMaiDemandOrderServiceImpl ebaiDeliveryWaiMaiDemandOrderService;
    @Autowired
    private SssOpenApiDeliveryWaiMaiDemandOrderServiceImpl sssOpenApiDeliveryWaiMaiDemandOrderService;

    public DeliveryDemandService getInstance(DeliveryDemandPlatformEnum deliveryDemandPlatformEnum) {
        // Checked before the switch because switching on a null enum throws NullPointerException.
        if (deliveryDemandPlatformEnum == null) {
            throw new JeecgBootException("未知平台");
        }
        DeliveryDemandService deliveryDemandService = null;
        switch (deliveryDemandPlatformEnum) {
            case MEITUAN_WAIMAI_API:
                deliveryDemandService = meiTuanWaiMaiDeliveryDemandOrderService;
                break;
            case ELE_WAIMAI_API:
                deliveryDemandService = eleDeliveryWaiMaiDemandOrderService;
                break;
            // MEITUAN_WAIMAI_SPIDER is served by pandaGraspTheOrderService, not by the Meituan API
            // service.
            case MEITUAN_WAIMAI_SPIDER:
                deliveryDemandService = pandaGraspTheOrderService;
                break;
            case EBAI_WAIMAI:
                deliveryDemandService = ebaiDeliveryWaiMaiDemandOrderService;
                break;
            case OPEN_WAIMAI:
                deliveryDemandService = sssOpenApiDeliveryWaiMaiDemandOrderService;
                break;
            // Reached by any constant not listed above, so an unmapped platform throws rather than
            // returning null.
            default:
                throw new JeecgBootException("未知平台");
        }
        return deliveryDemandService;
    }
}
