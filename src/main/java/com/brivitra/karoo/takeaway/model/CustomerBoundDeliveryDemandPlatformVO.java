package com.brivitra.karoo.takeaway.model;

import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.platform.model.Params;
import lombok.Data;

import java.util.List;

/**
 * 配送平台列表页VO类
 */
@Data
public class CustomerBoundDeliveryDemandPlatformVO extends CustomerBoundDeliveryDemandPlatform {

    /**
     * 配送平台名称
     */
    private String platformName;

    /**
     * 品牌名称
     */
    private String storeName;

    /**
     * 联系手机号
     */
    private String phoneNumber;

    /**
     * 账户信息（美团、蜂鸟 id，饿了么用户密码）
     */
    private List<Params> paramsList;

}
