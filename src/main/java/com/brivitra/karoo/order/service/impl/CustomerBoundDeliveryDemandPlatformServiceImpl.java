/*
 * Manages customer bindings to delivery-demand platforms through MyBatis-Plus. Paged listing and
 * lookups go to the mapper or to lambda query wrappers. Bind and unbind URLs come from a
 * platform-specific handler that the factory picks from the command's platform id. A batch method
 * selects bound rows for platform ids 1, 2 and 3, splits them by id, and hands the three lists to
 * a helper. The helper asks the MeiTuan service or the JuShiTa interface for each store's name and
 * writes it back row by row.
 */
package com.brivitra.karoo.order.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.order.command.onetouch.DeliveryDemandPlatformBindCommand;
import com.brivitra.karoo.order.command.onetouch.DeliveryDemandPlatformUnBindCommand;
import com.brivitra.karoo.order.command.onetouch.MeiTuanWaiMaiMerchant;
import com.brivitra.karoo.order.command.onetouch.MeiTuanWaiMaiQueryMerchantInfo;
import com.brivitra.karoo.order.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.order.mapper.CustomerBoundDeliveryDemandPlatformMapper;
import com.brivitra.karoo.order.query.DeliveryDemandPlatformListQuery;
import com.brivitra.karoo.order.service.DeliveryDemandFactory;
import com.brivitra.karoo.order.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.order.service.IMeiTuanDeliveryWaiMaiDemandOrderService;
import com.brivitra.karoo.order.service.impl.sal.JuShiTaInterface;
import com.brivitra.karoo.order.service.impl.sal.impl.request.JuShiTaGetStoreInfoRequest;
import com.brivitra.karoo.order.vo.CustomerBoundDeliveryDemandPlatformVO;

import eleme.openapi.sdk.api.entity.shop.OShop;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.ele.retail.param.MeEleRetailShopGetData;
import me.ele.retail.param.MeEleRetailShopGetInputParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * 配送需求平台用户信息绑定表 服务实现类
 * </p>
 *
 */
@Service
public class CustomerBoundDeliveryDemandPlatformServiceImpl extends ServiceImpl<CustomerBoundDeliveryDemandPlatformMapper, CustomerBoundDeliveryDemandPlatform> implements ICustomerBoundDeliveryDemandPlatformService {
    private final static Logger log = LoggerFactory.getLogger(CustomerBoundDeliveryDemandPlatformServiceImpl.class);

    /**
     * Returns the platform-specific handler that builds bind and unbind URLs.
     */
    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;

    @Autowired
    private CustomerBoundDeliveryDemandPlatformMapper customerBoundDeliveryDemandPlatformMapper;

    /**
     * Used in this class only for MeiTuan merchant lookups during the store-name sync.
     */
    @Autowired
    private IMeiTuanDeliveryWaiMaiDemandOrderService meiTuanDeliveryWaiMaiDemandOrderService;

    /**
     * Fetches store details for rows with platform ids 2 and 3 during the store-name sync.
     */
    @Autowired
    private JuShiTaInterface juShiTaInterface;

    @Override
    public IPage<CustomerBoundDeliveryDemandPlatformVO> list(Page page, DeliveryDemandPlatformListQuery deliveryDemandPlatformListQuery) {
        // Paging and filtering are left entirely to the mapper's own list query.
        return customerBoundDeliveryDemandPlatformMapper.list(page, deliveryDemandPlatformListQuery);
    }

    @Override
    public IPage<CustomerBoundDeliveryDemandPlatformVO> listByAgent(Page<CustomerBoundDeliveryDemandPlatformVO> page, DeliveryDemandPlatformListQuery deliveryDemandPlatformListQuery) {
        // Same delegation as list, but to the mapper's listByAgent query with a typed Page.
        return customerBoundDeliveryDemandPlatformMapper.listByAgent(page, deliveryDemandPlatformListQuery);
    }

    @Override
    public List<CustomerBoundDeliveryDemandPlatform> getEleByShopId(String shopId) {
        // The platform value is fixed to ELE_WAIMAI_API, so callers supply only the shop id and
        // may get several rows back.
        return customerBoundDeliveryDemandPlatformMapper.getEleByShopId(shopId, DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
    }

    /**
     * getByValue turns the command's platform id into an enum, and the factory returns the handler
     * for it. The URL is whatever that handler builds from the command.
     */
    @Override
    public String getBindUrl(DeliveryDemandPlatformBindCommand deliveryDemandPlatformBindCommand) {
        // 获取授权地址
        String bindUrl = deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(deliveryDemandPlatformBindCommand.getPlatformId())).getBindUrl(deliveryDemandPlatformBindCommand);
        return bindUrl;
    }

    /**
     * Mirrors getBindUrl, sending the unbind command to the same factory-selected handler.
     */
    @Override
    public String getUnBindUrl(DeliveryDemandPlatformUnBindCommand deliveryDemandPlatformUnBindCommand) {
        // 获取解绑地址
        String unBindUrl = deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(deliveryDemandPlatformUnBindCommand.getPlatformId())).getUnBindUrl(deliveryDemandPlatformUnBindCommand);
        return unBindUrl;
    }

    @Override
    public CustomerBoundDeliveryDemandPlatform getByEpid(String epid) {
        // Matches a bound row whose params column equals epid and whose platform store id is null,
        // unlike getByEpidAndPlatformStoreId, which requires a store id.
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> queryWrapper=new LambdaQueryWrapper();
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getParams,epid);
        queryWrapper.isNull(CustomerBoundDeliveryDemandPlatform::getPlatformStoreId);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getIzBound, IzBoundEnum.YES.value);
        // getOne returns null when nothing matches and, under MyBatis-Plus defaults, throws when
        // more than one row matches.
        return this.getOne(queryWrapper);
    }

    @Override
    public CustomerBoundDeliveryDemandPlatform getByEpidAndPlatformStoreId(String epid, String platformStoreId) {
        // Same lookup as getByEpid, but pinned to one platform store id instead of requiring it to
        // be null.
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> queryWrapper=new LambdaQueryWrapper();
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getParams,epid);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getPlatformStoreId,platformStoreId);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getIzBound, IzBoundEnum.YES.value);
        return this.getOne(queryWrapper);
    }

    /**
     * 修改绑定门店名称
     */
    @Override
    public void updateBindWaimaiStoreName() {
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> list = new LambdaQueryWrapper<>();
        // Picks rows for platform ids 1, 2 and 3 with order source 1 whose platform store name
        // equals the given literal. A NULL name is never matched by an SQL equality test.
        list.in(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId, Arrays.asList(1L,2L,3L)).eq(CustomerBoundDeliveryDemandPlatform::getOrderSource, 1)
                .eq(CustomerBoundDeliveryDemandPlatform::getPlatformStoreName, "");
        List<CustomerBoundDeliveryDemandPlatform> result = baseMapper.selectList(list);
        // The single query result is split in memory rather than by three queries; because of the
        // IN filter, every row falls into exactly one of the three lists.
        List<CustomerBoundDeliveryDemandPlatform> meituanList = result.stream().filter(e -> e.getDeliveryDemandPlatformId().longValue() == 1).collect(Collectors.toList());
        List<CustomerBoundDeliveryDemandPlatform> eleList = result.stream().filter(e -> e.getDeliveryDemandPlatformId().longValue() == 2).collect(Collectors.toList());
        List<CustomerBoundDeliveryDemandPlatform> ebaiList = result.stream().filter(e -> e.getDeliveryDemandPlatformId().longValue() == 3).collect(Collectors.toList());
        syncAndUpdateStoreName(meituanList,eleList,ebaiList);
    }

    /**
     * Each branch fetches names one row at a time and calls updateById per row, so rows updated
     * before a failure stay updated.
     */
    private void syncAndUpdateStoreName(List<CustomerBoundDeliveryDemandPlatform> meituanList, List<CustomerBoundDeliveryDemandPlatform> eleList,
                                        List<CustomerBoundDeliveryDemandPlatform> ebaiList) {
        if (!CollectionUtils.isEmpty(meituanList)) {
            // This branch has no catch, so an exception from getMerchant leaves the method and
            // skips the remaining MeiTuan rows and both later lists.
            meituanList.stream().forEach(e -> {
                MeiTuanWaiMaiQueryMerchantInfo merchant = meiTuanDeliveryWaiMaiDemandOrderService.getMerchant(e.getCustomerId(), e.getStoreId());
                if (!ObjectUtils.isEmpty(merchant) && !CollectionUtils.isEmpty(merchant.getData())) {
                    // Only the first merchant in the response supplies the name.
                    MeiTuanWaiMaiMerchant meiTuanWaiMaiMerchant = merchant.getData().get(0);
                    e.setPlatformStoreName(meiTuanWaiMaiMerchant.getName());
                    baseMapper.updateById(e);
                }
            });
        }

        if (!CollectionUtils.isEmpty(eleList)) {
            eleList.stream().forEach(e -> {
                JuShiTaGetStoreInfoRequest juShiTaGetStoreInfoRequest = new JuShiTaGetStoreInfoRequest();
                juShiTaGetStoreInfoRequest.setStoreId(e.getStoreId());
                // Failures are caught per row: the message is logged and the loop moves on to the
                // next row.
                try {
                    OShop oShop = juShiTaInterface.eleGetMerchantInfo(juShiTaGetStoreInfoRequest);
                    // An empty result leaves the row unchanged.
                    if (!ObjectUtils.isEmpty(oShop)) {
                        e.setPlatformStoreName(oShop.getName());
                        baseMapper.updateById(e);
                    }
                } catch (Exception ex) {
                    log.error("【饿了么】【查询门店详情】出错：{}", ex.getMessage());
                }
            });
        }

        if (!CollectionUtils.isEmpty(ebaiList)) {
            ebaiList.stream().forEach(e -> {
                MeEleRetailShopGetInputParam meEleRetailShopGetInputParam = new MeEleRetailShopGetInputParam();
                meEleRetailShopGetInputParam.setShop_id(String.valueOf(e.getStoreId()));
                try {
                    // There is no null check here: a null result throws inside the try and is
                    // logged like any other failure, and the row keeps its old name.
                    MeEleRetailShopGetData meEleRetailShopGetData = juShiTaInterface.ebaiGetMerchantInfo(meEleRetailShopGetInputParam);
                    e.setPlatformStoreName(meEleRetailShopGetData.getName());
                    baseMapper.updateById(e);
                } catch (Exception ex) {
                    log.error("【饿佰】【查询门店详情】出错：{}", ex.getMessage());
                }
            });
        }
    }
}
