/*
 * Handles store binding and unbinding for this platform as a subclass of
 * AbstractWaimaiPlatFormStoreBindService. parseMessage reads the single shop from the command
 * message and fills CommonParam with the platform id, the platform-side store id, the local store
 * id and the owning customer. storeBindExecute and storeUnBindExecute work from those CommonParam
 * values and use the inherited getBoundDelivery to find the existing binding record. A bind
 * replaces that record and then refreshes the dish menu. An unbind deletes the record and sends
 * the customer an SMS notice.
 */
package com.brivitra.karoo.takeaway.platform.ebai;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.exceptions.ClientException;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.platform.AbstractWaimaiPlatFormStoreBindService;
import com.brivitra.karoo.takeaway.platform.BaseWaimaiCommand;
import com.brivitra.karoo.takeaway.platform.ebai.model.EbaiBindStoreCommand;
import com.brivitra.karoo.takeaway.platform.ebai.model.ShopList;
import com.brivitra.karoo.takeaway.platform.model.bindstore.CommonParam;
import com.brivitra.karoo.takeaway.service.DishService;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;

import java.util.Date;
import java.util.List;

import org.jeecg.common.exception.WaiMaiException;
import org.jeecg.common.util.DySmsHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 百度/饿百外卖平台门店业务服务
 *
 */
@Service
public class EbaiWaimaiPlatFormBindStoreServiceImpl extends AbstractWaimaiPlatFormStoreBindService {

    private static final Logger log = LoggerFactory.getLogger(EbaiWaimaiPlatFormBindStoreServiceImpl.class);

    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService iCustomerBoundDeliveryDemandPlatformService;

    @Autowired
    private IStoreService iStoreService;

    @Autowired
    private DishService dishService;
    @Autowired
    private ICustomerService customerService;

    /**
     * 门店解绑通知模版Code
     */
    @Value("${dyMsm.unbindNotify.templateCode:}")
    private String templateCodeUnbind;

    /**
     * 门店解绑消息通知短信签名
     */
    @Value("${dyMsm.unbindNotify.signName:}")
    private String unbindSignName;

    /**
     * 门店解绑通知模版参数
     */
    @Value("${dyMsm.unbindNotify.keys:}")
    private String keys;

    @Override
    public void parseMessage(BaseWaimaiCommand command, CommonParam commonParam) {
        log.info("【饿百】绑定业务参数,{}", JSON.toJSONString(command.getMessage()));
        EbaiBindStoreCommand ebaiBindStoreCommand = JSONObject.parseObject(command.getMessage(), EbaiBindStoreCommand.class);
        List<ShopList> shopList = JSONObject.parseArray(ebaiBindStoreCommand.getShopList(), ShopList.class);
        // Unless the message lists exactly one shop, this returns without filling commonParam or
        // throwing.
        if (CollectionUtils.isEmpty(shopList) || shopList.size() != 1) {
            return;
        }
        ShopList shop = shopList.get(0);
        // shopId holds the local store id and must parse as a long, otherwise Long.valueOf throws
        // NumberFormatException. baiduShopId is saved as the platform-side store id.
        Store store = iStoreService.getById(Long.valueOf(shop.getShopId()));
        if (ObjectUtils.isEmpty(store)) {
            throw new WaiMaiException("门店不存在");
        }

        commonParam.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        commonParam.setOutStoreId(shop.getBaiduShopId());
        commonParam.setStoreId(Long.valueOf(shop.getShopId()));
        commonParam.setCustomerId(store.getCustomerId());
    }

    @Override
    public void storeBindExecute(CommonParam commonParam) {

        // Only the first existing binding is removed before the new one is saved. Any further
        // matching records are left in place.
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = getBoundDelivery(commonParam);
        if (!CollectionUtils.isEmpty(customerBoundDeliveryDemandPlatforms)) {
            iCustomerBoundDeliveryDemandPlatformService.removeById(customerBoundDeliveryDemandPlatforms.get(0).getId());
        }
        CustomerBoundDeliveryDemandPlatform customerBound = new CustomerBoundDeliveryDemandPlatform();
        customerBound.setCustomerId(commonParam.getCustomerId());
        customerBound.setStoreId(commonParam.getStoreId());
        customerBound.setPlatformStoreId(commonParam.getOutStoreId());
        customerBound.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        customerBound.setIzBound(IzBoundEnum.YES.value);
        customerBound.setParams("...");
        customerBound.setCreateTime(new Date());
        customerBound.setUpdateTime(new Date());
        iCustomerBoundDeliveryDemandPlatformService.save(customerBound);

        //菜单获取
        try {
            // A failed menu refresh is only logged, so the binding saved above stays. The log line
            // records the store and platform ids but not the exception.
            dishService.refreshAndSaveDish(commonParam.getCustomerId(), commonParam.getStoreId(), DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        } catch (Exception e) {
            log.error("【分单打印】获取新菜单失败，返回原先数据,门店id:{},外卖平台id:{}", commonParam.getStoreId(), DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        }
    }

    @Override
    public void storeUnBindExecute(CommonParam commonParam) {

        log.info("【饿百】门店开始解绑");
        // The null check only guards the log line; commonParam is still passed to getBoundDelivery
        // below.
        if (null != commonParam) {
            log.info("【饿百】门店解绑参数：{}", JSON.toJSONString(commonParam));
        }
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = getBoundDelivery(commonParam);
        if (CollectionUtils.isEmpty(customerBoundDeliveryDemandPlatforms)) {
            log.info("门店已经解除绑定或已被删除");
            return;
        }
        CustomerBoundDeliveryDemandPlatform boundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatforms.get(0);
        // The binding is deleted before the store and customer lookups and the SMS. The store and
        // customer must exist, because their name and phone are read directly.
        iCustomerBoundDeliveryDemandPlatformService.removeById(boundDeliveryDemandPlatform.getId());
        JSONObject obj = new JSONObject();
        Store store = iStoreService.getById(boundDeliveryDemandPlatform.getStoreId());
        String storeName = store.getStoreName();
        Customer customer = customerService.getById(boundDeliveryDemandPlatform.getCustomerId());
        String phoneNum = customer.getPhoneNum();
        // platName and storeName are the template variables handed to the SMS helper together with
        // the configured template code, sign name and keys.
        obj.put("platName", DeliveryDemandPlatformEnum.EBAI_WAIMAI.name);
        obj.put("storeName", storeName);
        log.info("【饿百】向 {} 发送解绑通知", phoneNum);
        try {
            DySmsHelper.sendSms(phoneNum, obj, templateCodeUnbind, unbindSignName, keys);
        } catch (ClientException e) {
            // Only ClientException is caught here, so an SMS failure of that kind leaves the
            // unbind done. Other runtime exceptions from the helper propagate.
            log.error("【饿百门店解绑发送短信失败！】:{}", e.getMessage());
        }
        log.info("【饿百】门店解绑结束");
    }
}
