package com.brivitra.karoo.takeaway.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.model.CustomerBoundDeliveryDemandPlatformVO;
import com.brivitra.karoo.takeaway.model.DeliveryDemandPlatformListQuery;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformBindCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformUnBindCommand;

import java.util.List;

/**
 * <p>
 * 商家配送发单平台绑定表 服务类
 * </p>
 *
 */
public interface ICustomerBoundDeliveryDemandPlatformService extends IService<CustomerBoundDeliveryDemandPlatform> {


    /**
     * 配送发单平台列表id
     * @param page 分页参数
     * @param query 查询参数
     * @return list
     */
    IPage<CustomerBoundDeliveryDemandPlatformVO> list(Page<CustomerBoundDeliveryDemandPlatformVO> page, DeliveryDemandPlatformListQuery query);

    /**
     * 代理商配送发单平台列表id
     * @param page 分页参数
     * @param query 查询参数
     * @return list
     */
    IPage<CustomerBoundDeliveryDemandPlatformVO> listByAgent(Page<CustomerBoundDeliveryDemandPlatformVO> page, DeliveryDemandPlatformListQuery query);

    /**
     * 校验绑定门店并获取对应的第三方平台绑定url
     * @param command 绑定参数
     * @return 商家授权url
     */
    String getBindUrl(DeliveryDemandPlatformBindCommand command);

    /**
     * 校验解绑门店
     * @param command 解绑参数
     * @return 商家解授权url
     */
    String getUnBindUrl(DeliveryDemandPlatformUnBindCommand command);

    /**
     * Takes the shop id as a String, unlike the Long store ids elsewhere in this service. It
     * returns a list, so more than one binding may match the same shop and callers must handle
     * several.
     */
    List<CustomerBoundDeliveryDemandPlatform> getEleByShopId(String shopId);

    /**
     * 根据三方平台的ePid获取商家绑定
     * @param epid 平台门店唯一id
     * @return 商家绑定
     */
    CustomerBoundDeliveryDemandPlatform getByEpid(String epid);

    /**
     * Narrower than getByEpid: it also matches the platform store id. It returns a single binding,
     * so the epid and store id pair should identify at most one record. Both are Strings, not the
     * internal Long ids.
     */
    CustomerBoundDeliveryDemandPlatform getByEpidAndPlatformStoreId(String epid, String taobaoPlatformStoreId);

    /**
     * 获取商家绑定的配送平台
     *
     * @param customerId customerId
     * @param storeId    storeId
     * @param platform   platform
     * @return 绑定配送平台
     */
    List<CustomerBoundDeliveryDemandPlatform> getBoundDeliveryDemandPlatforms(Long customerId, String storeId, DeliveryDemandPlatformEnum platform);

    /**
     * 验证门店是否绑定配送平台
     * @return 绑定配送平台
     */
    CustomerBoundDeliveryDemandPlatform validateStoreBindDelivery(String id, DeliveryDemandPlatformEnum platform);

    /**
     * 更新绑定的外卖门店名称
     */
    void updateBindWaimaiStoreName();
}
