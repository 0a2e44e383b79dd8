package com.brivitra.karoo.takeaway.platform.model;

import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import lombok.Data;

/**
 * 配送平台接单并指派完骑手后，需要通知外卖平台关于配送信息的描述
 */
@Data
public class RiderTransferOrderCommand {

    /**
     * 配送单号
     */
    private String deliveryOrderNumber;

    /**
     * 配送账户ID
     */
    private Long distributionPlatformId;

    /**
     * 外卖平台
     */
    private DeliveryDemandPlatformEnum deliveryDemandPlatformEnum;

    /**
     * 骑手姓名
     */
    private String dispatcherName;

    /**
     * 骑手电话
     */
    private String dispatcherPhone;

}
