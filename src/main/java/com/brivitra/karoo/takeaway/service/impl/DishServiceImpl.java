/*
 * Keeps a store's dish rows for one delivery platform in step with that platform's menu, and
 * serves them for assigning dishes to printer schemes. `list` first tries `refreshAndSaveDish`.
 * That method resolves the platform store id through `getStoreId`, fetches the platform menu from
 * the factory-chosen client, then inserts, updates or deletes local rows matched by `outDishId`.
 * The refreshed rows are then grouped by sort, ordered by sequence and flagged against the
 * requested scheme. `allocated` and `dishCountQuery` treat a `printerSchemeId` of -1 as "not
 * assigned to any scheme".
 */
package com.brivitra.karoo.takeaway.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.OrderSourceTypeEnum;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.customer.model.DishAllocatedCommand;
import com.brivitra.karoo.customer.model.DishCountVO;
import com.brivitra.karoo.customer.model.DishListQuery;
import com.brivitra.karoo.customer.model.QueryDishCommand;
import com.brivitra.karoo.device.model.PrintListQueryVO;
import com.brivitra.karoo.device.model.PrintListVO;
import com.brivitra.karoo.device.model.PrintListValueVO;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.entity.Dish;
import com.brivitra.karoo.takeaway.mapper.DishMapper;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.service.DishService;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* 商品管理 服务接口实现类
*/
@Service
public class DishServiceImpl extends ServiceImpl<DishMapper, Dish> implements DishService {

    private static final Logger log = LoggerFactory.getLogger(DishServiceImpl.class);

    @Autowired
    private DishMapper dishMapper;

    /**
     * Picks the platform-specific client that fetches a store's menu, chosen by the platform enum
     * in `refreshAndSaveDish`.
     */
    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;

    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService iCustomerBoundDeliveryDemandPlatformService;

    @Override
    public List<PrintListVO> list(DishListQuery query) {

        // 获取新菜单
        try {
            // Any refresh failure is only logged, including the "store not bound" error from
            // `getStoreId`, so the rows already stored are still returned below.
            refreshAndSaveDish(query.getCustomerId(), query.getStoreId(), query.getDeliveryPlatformId());
        } catch (Exception e) {
            // 如果保存新菜单失败仍举行后续流程 返回原先数据
            log.error("【分单打印】获取新菜单失败，返回原先数据,门店id:{},外卖平台id:{}", query.getStoreId(), query.getDeliveryPlatformId());
        }

        List<PrintListQueryVO> printListQueryVOS = dishMapper.printList(query.getDeliveryPlatformId(), query.getStoreId());
        // An empty result, even after a successful refresh, ends the request with an error instead
        // of an empty list.
        if (CollectionUtils.isEmpty(printListQueryVOS)) {
            throw new JeecgBootException("该门店未找到菜品，请重试");
        }
        List<PrintListVO> list = new ArrayList<>();
        // `groupingBy` yields a map with no defined order, which is why the groups are sorted
        // later. Each group's sequence is read from its first row only.
        printListQueryVOS.stream().collect(Collectors.groupingBy(PrintListQueryVO::getSort)).forEach((vo, sList) -> {
            PrintListVO listVO = new PrintListVO();
            listVO.setSort(vo);
            listVO.setSequence(sList.get(0).getSequence());

            List<PrintListValueVO> valueVOList = new ArrayList<>();
            sList.forEach(s -> {
                PrintListValueVO printListValueVO = new PrintListValueVO();
                BeanUtils.copyProperties(s, printListValueVO);
                // A dish is flagged YES only when it already belongs to the scheme being edited.
                // Dishes of other schemes and unassigned ones (-1) get NO.
                if (query.getPrinterSchemeId().equals(s.getPrinterSchemeId())) {
                    printListValueVO.setIzCurrent(YesOrNoEnum.YES.value);
                }else {
                    printListValueVO.setIzCurrent(YesOrNoEnum.NO.value);
                }

                valueVOList.add(printListValueVO);
            });
            listVO.setList(valueVOList);
            list.add(listVO);

        });

        // This gives the groups their display order. Without it, the order would follow the hash
        // map's iteration.
        Collections.sort(list, Comparator.comparing(PrintListVO::getSequence));

        return list;
    }

    @Override
    public DishCountVO dishCountQuery(Long storeId, Long deliveryPlatformId) {

        LambdaQueryWrapper<Dish> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(Dish::getStoreId, storeId);
        wrapper.eq(Dish::getDeliveryPlatformId, deliveryPlatformId);
        // The wrapper is reused. The -1 condition added after this count narrows the same store
        // and platform filter, so `total` must be taken first. For example, 10 dishes with 3 at -1
        // give total 10 and unallocated 3.
        int total = count(wrapper);
        wrapper.eq(Dish::getPrinterSchemeId, -1L);

        int count = count(wrapper);

        DishCountVO vo = new DishCountVO();
        vo.setDishTotal(total);
        vo.setUnallocated(count);
        return vo;
    }

    @Override
    public void allocated(DishAllocatedCommand command) {

        // 原先关联该打印方案的商品 未勾选进行取消
        LambdaQueryWrapper<Dish> wrapper = new LambdaQueryWrapper<>();
        // The old members of this scheme are matched by scheme and platform only, not by store.
        wrapper.eq(Dish::getPrinterSchemeId, command.getPrinterSchemeId());
        wrapper.eq(Dish::getDeliveryPlatformId, command.getDeliveryPlatformId());
        List<Dish> dishes = list(wrapper);
        dishes.forEach(dish -> {
            // Dropped dishes are reset to -1 one row at a time. For example, if the scheme held
            // dishes 1, 2 and 3 and the command lists 2 and 4, then 1 and 3 become -1 here, and 2
            // and 4 are set to the scheme below.
            if (!command.getDishList().contains(dish.getId())) {
                dish.setPrinterSchemeId(-1L);
                dish.setUpdateTime(new Date());
                updateById(dish);
            }
        });

        // 保存新的
        if (CollectionUtils.isEmpty(command.getDishList())) {
            // 说明取消关联的商品信息
            return;
        }
        LambdaQueryWrapper<Dish> dishLambdaQueryWrapper = new LambdaQueryWrapper<>();
        // Only listed ids that exist on the given platform are updated. Ids not found are skipped
        // without error.
        dishLambdaQueryWrapper.in(Dish::getId, command.getDishList());
        dishLambdaQueryWrapper.eq(Dish::getDeliveryPlatformId, command.getDeliveryPlatformId());
        List<Dish> list = list(dishLambdaQueryWrapper);
        list.forEach(dish -> {
            dish.setPrinterSchemeId(command.getPrinterSchemeId());
            dish.setUpdateTime(new Date());
        });
        updateBatchById(list);

    }

    @Override
    public void refreshAndSaveDish(Long customerId, Long storeId, Long deliveryPlatformId) {
        // 用于查询商家商品
        QueryDishCommand queryDishCommand = new QueryDishCommand();
        queryDishCommand.setStoreId(storeId);
        queryDishCommand.setCustomerId(customerId);
        // `getStoreId` throws when the store has no API binding for this platform, so no menu is
        // fetched in that case.
        queryDishCommand.setCommonStoreId(getStoreId(customerId, storeId, deliveryPlatformId));

        // 从平台查出来的菜单
        List<Dish> outDishList = deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(deliveryPlatformId))
                .queryDishByPlat(queryDishCommand);
        // 本地 storeID 平台ID 查出来的菜单
        LambdaQueryWrapper<Dish> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(Dish::getDeliveryPlatformId, deliveryPlatformId);
        wrapper.eq(Dish::getStoreId, storeId);
        // These are the local rows for the same store and platform, which the platform menu is
        // compared against.
        List<Dish> dishList = list(wrapper);

        // 1.第一次同步 直接添加
        if (CollectionUtils.isEmpty(dishList)) {
            // On the first sync, the platform dishes are saved exactly as returned. A null
            // platform list saves nothing.
            if (null != outDishList) saveBatch(outDishList);
        }else {
            // 变成map 方便判断
            Map<String, Dish> localOutDishIdList = dishList.stream().collect(Collectors.toMap(Dish::getOutDishId, Function.identity(), (key1, key2) -> key1));
            Map<String, Dish> platOutDishIdList = outDishList.stream().collect(Collectors.toMap(Dish::getOutDishId, Function.identity(), (key1, key2) -> key1));


            // 2.获取在 local 中存在 平台查询不到的数据并删除（掉架）
            Set<String> strings = platOutDishIdList.keySet();
            // 需要删除的dish ID
            List<Long> removeDishList = new LinkedList<>();
            // 需要更新的dish
            List<Dish> newDshiList = new ArrayList<>();
            // 3.获取在 local 不存在 外卖平台查询到的数据并添加
            if (CollectionUtils.isNotEmpty(strings)) {
                localOutDishIdList.keySet().forEach(localOutDishId -> {
                    Dish dish = localOutDishIdList.get(localOutDishId);
                    if (!strings.contains(localOutDishId)) {
                        // 说明菜品不存在 应该删除
                        removeDishList.add(dish.getId());
                    }else{
                        // 说明菜品存在应该更新，重新设置属性并放入需要更新的集合
                        Dish newDish = platOutDishIdList.get(localOutDishId);
                        // Only name, sort and seq are copied onto the existing row. The row keeps
                        // its id and its `printerSchemeId`, so scheme allocations survive a
                        // refresh.
                        dish.setName(newDish.getName());
                        dish.setSort(newDish.getSort());
                        dish.setSeq(newDish.getSeq());
                        newDshiList.add(dish);
                        // 更新无需同时添加
                    }
                });
            }
            // 执行更新删除操作
            removeByIds(removeDishList);
            updateBatchById(newDshiList);


            List<Dish> saveDishList = new LinkedList<>();
            // 订单与菜单同步，判断菜单新增菜品，获取平台菜单进行并进行判断，
            outDishList.forEach(dish -> {
                // A platform dish whose `outDishId` has no local row is inserted. For example,
                // local A and B against platform B and C gives: A removed, B updated, C inserted.
                if (!localOutDishIdList.keySet().contains(dish.getOutDishId())) {
                    // 说明订单平台中 该菜品 是新建菜品 未关联过数据，存入数据库进行保存
                    saveDishList.add(dish);
                }
            });
            saveBatch(saveDishList);
        }
    }

    /**
     * 获取平台店铺ID
     *
     * @param customerId
     * @param storeId
     * @param deliverDemandId
     * @return
     */
    private String getStoreId(Long customerId, Long storeId, Long deliverDemandId) {
        // The binding is looked up by customer, store and platform, restricted to the API order
        // source.
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(CustomerBoundDeliveryDemandPlatform::getCustomerId, customerId);
        wrapper.eq(CustomerBoundDeliveryDemandPlatform::getStoreId, storeId);
        wrapper.eq(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId, deliverDemandId);
        wrapper.eq(CustomerBoundDeliveryDemandPlatform::getOrderSource, OrderSourceTypeEnum.API.value);
        CustomerBoundDeliveryDemandPlatform one = iCustomerBoundDeliveryDemandPlatformService.getOne(wrapper);

        if (null != one) {
            if (!DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value.equals(deliverDemandId)) {
                return one.getPlatformStoreId();
            }else {
                // For this platform, `platformStoreId` holds comma-separated values and only the
                // first is used. For example, "x,y" yields "x".
                return one.getPlatformStoreId().split(",")[0];
            }
        }
        // No matching binding means the platform store id cannot be resolved, so the caller gets
        // an error.
        throw new JeecgBootException("门店尚未绑定该外卖平台");
    }
}
