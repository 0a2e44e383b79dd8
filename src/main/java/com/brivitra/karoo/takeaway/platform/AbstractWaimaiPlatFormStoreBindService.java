/*
 * Sets out the steps for binding and unbinding a platform store. Each process logs the command,
 * lets the platform-specific parseMessage fill a fresh bind-store CommonParam, then hands it to
 * the matching abstract execute step. getBoundDelivery is a shared query that subclasses can call
 * to find existing bindings for the platform store id and platform id held in that CommonParam.
 */
package com.brivitra.karoo.takeaway.platform;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.platform.model.bindstore.CommonParam;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
public abstract class AbstractWaimaiPlatFormStoreBindService {

    /**
     * Used only by getBoundDelivery.
     */
    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService iCustomerBoundDeliveryDemandPlatformService;

    /**
     * 门店绑定流程
     *
     * @param command
     */
    public void bindStoreProcess(BaseWaimaiCommand command) {
        // Logged before parsing so the raw request is recorded even if parseMessage throws.
        log.info("【外卖平台绑定】解析内容：{}", JSON.toJSONString(command));
        // A new CommonParam per call, so no request data is held in the instance between calls.
        CommonParam commonParam = new CommonParam();
        //1 解析
        parseMessage(command, commonParam);
        //2 门店绑定
        storeBindExecute(commonParam);
    }

    /**
     * 解除门店绑定
     *
     * @param command
     */
    public void unStoreBindProcess(BaseWaimaiCommand command) {
        // Uses the same parse step as binding; only the execute step differs.
        log.info("【外卖平台解除绑定】解析内容：{}", JSON.toJSONString(command));
        CommonParam commonParam = new CommonParam();
        //1 解析
        parseMessage(command, commonParam);
        //2 解除绑定
        storeUnBindExecute(commonParam);
    }

    /**
     * 门店绑定-解析请求信息,获取公共属性
     *
     * @param command
     */
    public abstract void parseMessage(BaseWaimaiCommand command, CommonParam commonParam);

    /**
     * 门店绑定
     *
     * @param commonParam
     */
    public abstract void storeBindExecute(CommonParam commonParam);

    /**
     * 门店解除绑定
     *
     * @param commonParam
     */
    public abstract void storeUnBindExecute(CommonParam commonParam);

    /**
     * 获取绑定关系
     *
     * @param commonParam
     */
    public List<CustomerBoundDeliveryDemandPlatform> getBoundDelivery(CommonParam commonParam) {
        // Filters on the platform's own store id (outStoreId) together with the platform id, so
        // the same outside store id on another platform does not match.
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatformLambdaQueryWrapper = new LambdaQueryWrapper<>();
        customerBoundDeliveryDemandPlatformLambdaQueryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getPlatformStoreId,commonParam.getOutStoreId())
                .eq(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId,commonParam.getDeliveryDemandPlatformId());
        // Returns every match, or an empty list when the store is not bound. Uniqueness is not
        // checked here.
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = iCustomerBoundDeliveryDemandPlatformService.list(customerBoundDeliveryDemandPlatformLambdaQueryWrapper);
        return customerBoundDeliveryDemandPlatforms;
    }
}
