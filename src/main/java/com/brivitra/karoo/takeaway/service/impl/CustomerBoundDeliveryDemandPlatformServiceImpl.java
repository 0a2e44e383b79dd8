/*
 * Keeps the records that bind a customer's store to a delivery-demand platform, and answers
 * lookups on them. Paged lists and the shop lookup go straight to mapper queries, while the
 * single-record and filtered lookups build lambda query wrappers on the same table. The bind and
 * unbind URL methods pick a platform-specific implementation from the factory using the command's
 * platform id. The name sync selects rows with an empty platform store name and splits them by
 * platform id 1, 2 or 3. It then asks the matching remote interface for each store's name and
 * writes each row back on its own.
 */
package com.brivitra.karoo.takeaway.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.mapper.CustomerBoundDeliveryDemandPlatformMapper;
import com.brivitra.karoo.takeaway.model.CustomerBoundDeliveryDemandPlatformVO;
import com.brivitra.karoo.takeaway.model.DeliveryDemandPlatformListQuery;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.meituan.IMeiTuanDeliveryWaiMaiDemandOrderService;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiMerchant;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiQueryMerchantInfo;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformBindCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformUnBindCommand;
import com.brivitra.karoo.takeaway.qimen.JuShiTaInterface;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaGetStoreInfoRequest;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;

import eleme.openapi.sdk.api.entity.shop.OShop;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.ele.retail.param.MeEleRetailShopGetData;
import me.ele.retail.param.MeEleRetailShopGetInputParam;

import org.jeecg.common.exception.WaiMaiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class CustomerBoundDeliveryDemandPlatformServiceImpl extends ServiceImpl<CustomerBoundDeliveryDemandPlatformMapper, CustomerBoundDeliveryDemandPlatform> implements ICustomerBoundDeliveryDemandPlatformService {
    /**
     * Used only by the name sync, to record remote lookups that fail for platform ids 2 and 3.
     */
    private static final Logger log = LoggerFactory.getLogger(CustomerBoundDeliveryDemandPlatformServiceImpl.class);
    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;
    @Autowired
    private CustomerBoundDeliveryDemandPlatformMapper customerBoundDeliveryDemandPlatformMapper;
    @Autowired
    private IMeiTuanDeliveryWaiMaiDemandOrderService meiTuanDeliveryWaiMaiDemandOrderService;
    @Autowired
    private JuShiTaInterface juShiTaInterface;

    @Override
    public IPage<CustomerBoundDeliveryDemandPlatformVO> list(Page page, DeliveryDemandPlatformListQuery deliveryDemandPlatformListQuery) {
        return customerBoundDeliveryDemandPlatformMapper.list(page,deliveryDemandPlatformListQuery);
    }

    @Override
    public IPage<CustomerBoundDeliveryDemandPlatformVO> listByAgent(Page<CustomerBoundDeliveryDemandPlatformVO> page, DeliveryDemandPlatformListQuery deliveryDemandPlatformListQuery) {
        return customerBoundDeliveryDemandPlatformMapper.listByAgent(page,deliveryDemandPlatformListQuery);
    }

    @Override
    public List<CustomerBoundDeliveryDemandPlatform> getEleByShopId(String shopId) {
        // Passes the ELE_WAIMAI_API platform value as a second filter, so rows of other platforms
        // with the same shop id are not returned.
        return customerBoundDeliveryDemandPlatformMapper.getEleByShopId(shopId, DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
    }

    /**
     * 获取绑定url
     * @param deliveryDemandPlatformBindCommand 商户绑定配送平台指令
     * @return 绑定url
     */
    @Override
    public String getBindUrl(DeliveryDemandPlatformBindCommand deliveryDemandPlatformBindCommand) {
        // The command's platform id is turned into an enum and then into an implementation, so the
        // URL format comes entirely from that platform's code.
        String bindUrl = deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(deliveryDemandPlatformBindCommand.getPlatformId())).getBindUrl(deliveryDemandPlatformBindCommand);
        return bindUrl;
    }

    /**
     * 获取解绑url
     *
     * @param deliveryDemandPlatformUnBindCommand DeliveryDemandPlatformUnBindCommand
     * @return 解绑url
     */
    @Override
    public String getUnBindUrl(DeliveryDemandPlatformUnBindCommand deliveryDemandPlatformUnBindCommand) {
        // Same dispatch as getBindUrl, keyed on the unbind command's platform id.
        String unBindUrl = deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(deliveryDemandPlatformUnBindCommand.getPlatformId())).getUnBindUrl(deliveryDemandPlatformUnBindCommand);
        return unBindUrl;
    }

    /**
     *  通过 epid 查询
     * @param epid epid
     * @return CustomerBoundDeliveryDemandPlatform
     */
    @Override
    public CustomerBoundDeliveryDemandPlatform getByEpid(String epid) {
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> queryWrapper = new LambdaQueryWrapper<>();
        // The epid is matched against the params column, which is where this table keeps it.
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getParams,epid);
        // Requiring a null platform store id limits the match to the binding that is not tied to
        // one platform store, which separates it from getByEpidAndPlatformStoreId.
        queryWrapper.isNull(CustomerBoundDeliveryDemandPlatform::getPlatformStoreId);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getIzBound, IzBoundEnum.YES.value);
        // MyBatis-Plus getOne with only a wrapper throws when more than one row matches and
        // returns null when none does. At most one bound row per epid without a store id is
        // therefore expected.
        return this.getOne(queryWrapper);
    }

    /**
     * 通过 epid 和平台门店id 查询
     *
     * @param epid          epid
     * @param platformStoreId 平台门店id
     * @return CustomerBoundDeliveryDemandPlatform
     */
    @Override
    public CustomerBoundDeliveryDemandPlatform getByEpidAndPlatformStoreId(String epid, String platformStoreId) {
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getParams,epid);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getPlatformStoreId,platformStoreId);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getIzBound, IzBoundEnum.YES.value);
        // Same rules as getByEpid, with one exact platform store id in place of the null check.
        return this.getOne(queryWrapper);
    }

    /**
     * 查询绑定的外卖信息
     *
     * @param storeId                 门店id
     * @param platformShopId          门店平台id
     * @param deliveryDemandPlatformEnum 平台id
     * @return 绑定信息
     */
    @Override
    public List<CustomerBoundDeliveryDemandPlatform> getBoundDeliveryDemandPlatforms(Long storeId, String platformShopId, DeliveryDemandPlatformEnum deliveryDemandPlatformEnum) {
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> orderOneTouchLambdaQueryWrapper =
                new LambdaQueryWrapper<>();
        // Each filter is added only when its argument is present, so passing null for all three
        // returns every row in the table. The bound flag is never filtered here, so unbound rows
        // are included.
        if(!StringUtils.isEmpty(storeId)) {
            orderOneTouchLambdaQueryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getStoreId , storeId);
        }
        if(!StringUtils.isEmpty(platformShopId)) {
            orderOneTouchLambdaQueryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getPlatformStoreId , platformShopId);
        }
        if(!ObjectUtils.isEmpty(deliveryDemandPlatformEnum)) {
            orderOneTouchLambdaQueryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId, deliveryDemandPlatformEnum.value);
        }
        return list(orderOneTouchLambdaQueryWrapper);
    }


    /**
     * 验证门店是否绑定， 并返回绑定门店
     *
     * @param platformShopId          门店平台id
     * @param deliveryDemandPlatformEnum 平台id
     * @return 绑定门店
     */
    @Override
    public CustomerBoundDeliveryDemandPlatform validateStoreBindDelivery(String platformShopId, DeliveryDemandPlatformEnum deliveryDemandPlatformEnum) {
        // Passing null for storeId leaves only the platform shop id and platform filters.
        List<CustomerBoundDeliveryDemandPlatform> list = getBoundDeliveryDemandPlatforms(null,platformShopId, deliveryDemandPlatformEnum );
        if(CollectionUtils.isEmpty(list)) {
            // An empty result is reported to the caller as an unbound store instead of a null.
            throw new WaiMaiException("门店未绑定!");
        }
        // With no ordering in the query, the first matching row is whichever the database returns
        // first.
        return list.get(0);
    }


    /**
     * 同步门店名称
     */
    @Override
    public void updateBindWaimaiStoreName() {
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> list = new LambdaQueryWrapper<>();
        // Only rows for platform ids 1, 2 and 3 with order source 1 are picked. The name must
        // equal the empty string, so a SQL NULL name does not match.
        list.in(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId, Arrays.asList(1L,2L,3L))
                .eq(CustomerBoundDeliveryDemandPlatform::getOrderSource,1)
                .eq(CustomerBoundDeliveryDemandPlatform::getPlatformStoreName,"");

        List<CustomerBoundDeliveryDemandPlatform> result = baseMapper.selectList(list);
        // The selected rows are split in memory by platform id. Each row falls into exactly one of
        // the three lists, because the query admits only those three ids.
        List<CustomerBoundDeliveryDemandPlatform> meituanList = result.stream().filter(e -> e.getDeliveryDemandPlatformId() == 1L).collect(Collectors.toList());
        List<CustomerBoundDeliveryDemandPlatform> eleList = result.stream().filter(e -> e.getDeliveryDemandPlatformId() == 2L).collect(Collectors.toList());
        List<CustomerBoundDeliveryDemandPlatform> ebaiList = result.stream().filter(e -> e.getDeliveryDemandPlatformId() == 3L).collect(Collectors.toList());
        syncAndUpdateStoreName(meituanList, eleList, ebaiList);
    }


    private void syncAndUpdateStoreName(List<CustomerBoundDeliveryDemandPlatform> meituanList, List<CustomerBoundDeliveryDemandPlatform> eleList, List<CustomerBoundDeliveryDemandPlatform> ebaiList) {
        // This loop has no try/catch, unlike the other two. An exception from getMerchant
        // therefore leaves the method, and the later lists are not processed.
        if(!CollectionUtils.isEmpty(meituanList)) {
            meituanList.stream().forEach(customerBoundDeliveryDemandPlatform -> {
                MeiTuanWaiMaiQueryMerchantInfo merchant = meiTuanDeliveryWaiMaiDemandOrderService.getMerchant(customerBoundDeliveryDemandPlatform.getCustomerId(), customerBoundDeliveryDemandPlatform.getStoreId());
                // A missing response or an empty data list skips the row. The row keeps its empty
                // name and is selected again on the next run.
                if (ObjectUtils.isEmpty(merchant) || CollectionUtils.isEmpty(merchant.getData())) {
                    return;
                }
                // Only the first merchant in the returned data supplies the name.
                MeiTuanWaiMaiMerchant meiTuanWaiMaiMerchant = merchant.getData().get(0);
                customerBoundDeliveryDemandPlatform.setPlatformStoreName(meiTuanWaiMaiMerchant.getName());
                // updateById writes the whole entity back, one update per row.
                baseMapper.updateById(customerBoundDeliveryDemandPlatform);
            });
        }
        if(!CollectionUtils.isEmpty(eleList)) {
            eleList.stream().forEach(customerBoundDeliveryDemandPlatform -> {
                JuShiTaGetStoreInfoRequest juShiTaGetStoreInfoRequest = new JuShiTaGetStoreInfoRequest();
                // The request carries the internal store id, not the platform store id.
                juShiTaGetStoreInfoRequest.setStoreId(customerBoundDeliveryDemandPlatform.getStoreId());
                try {
                    OShop oShop = juShiTaInterface.eleGetMerchantInfo(juShiTaGetStoreInfoRequest);
                    // A null shop leaves the row unchanged, like the empty-response case above.
                    if(ObjectUtils.isEmpty(oShop)) {
                        return;
                    }
                    customerBoundDeliveryDemandPlatform.setPlatformStoreName(oShop.getName());
                    baseMapper.updateById(customerBoundDeliveryDemandPlatform);
                } catch (Exception e) {
                    // Only the exception message is logged. The row stays unchanged, and forEach
                    // goes on to the next one.
                    log.error("【饿了么】【查询门店详情】出错：{}",e.getMessage());
                }
            });
        }
        if(!CollectionUtils.isEmpty(ebaiList)) {
            ebaiList.stream().forEach(customerBoundDeliveryDemandPlatform -> {
                MeEleRetailShopGetInputParam meEleRetailShopGetInputParam = new MeEleRetailShopGetInputParam();
                // The internal store id is sent as a string, for example 1001 becomes "1001". A
                // null id would become "null".
                meEleRetailShopGetInputParam.setShop_id(String.valueOf(customerBoundDeliveryDemandPlatform.getStoreId()));
                try {
                    // The result is not null-checked. A null response fails at getName, and the
                    // catch below logs it.
                    MeEleRetailShopGetData meEleRetailShopGetData = juShiTaInterface.ebaiGetMerchantInfo(meEleRetailShopGetInputParam);
                    customerBoundDeliveryDemandPlatform.setPlatformStoreName(meEleRetailShopGetData.getName());
                    baseMapper.updateById(customerBoundDeliveryDemandPlatform);
                } catch (Exception e) {
                    log.error("【饿佰】【查询门店详情】出错：{}",e.getMessage());
                }
            });
        }
    }

}
