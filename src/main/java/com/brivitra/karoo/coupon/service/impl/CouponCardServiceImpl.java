/*
 * Serves coupon-card reads and simple writes for a customer account. Most methods pass a paging
 * object and filters to the mapper and store the returned rows as that page's records. Several
 * list queries add a fixed not-locked flag, so locked cards are left out. The one method with its
 * own logic picks a single card for an account, region and capacity. It queries the account's open
 * card batches, asks the batch service which of them can be used, reloads the matching cards and
 * ranks them by the discount strength stored in each card's JSON snapshot.
 */
package com.brivitra.karoo.coupon.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.entity.AccountCustomer;
import com.brivitra.karoo.account.model.CouponCardBatchSnapShot;
import com.brivitra.karoo.account.service.IAccountCustomerService;
import com.brivitra.karoo.contants.CouponCardStatusEnum;
import com.brivitra.karoo.contants.IzLockedEnum;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.coupon.entity.CouponCard;
import com.brivitra.karoo.coupon.mapper.CouponCardMapper;
import com.brivitra.karoo.coupon.model.CouponCardBatchVO;
import com.brivitra.karoo.coupon.model.QueryUseableCouponListCommand;
import com.brivitra.karoo.coupon.service.ICouponCardBatchService;
import com.brivitra.karoo.coupon.service.ICouponCardService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
* @Description: 优惠券卡
*/
@Service
public class CouponCardServiceImpl extends ServiceImpl<CouponCardMapper, CouponCard> implements ICouponCardService {

    private static final Logger log = LoggerFactory.getLogger(CouponCardServiceImpl.class);
    /**
     * Custom mapper for the paged and counting SQL; the wrapper-based queries in
     * querySuitestCoupon go through the inherited list method instead.
     */
    @Autowired
    private CouponCardMapper mapper;

    @Autowired
    private IAccountCustomerService accountCustomerService;

    @Autowired
    private ICouponCardBatchService couponCardBatchService;

    @Override
    public IPage<CouponCard> queryCouponCardListGroup(Page<CouponCard> page, Long accountId, Byte status) {
        // The same page object is returned with its records filled, so the paging state the mapper
        // works with goes back to the caller; only unlocked cards are requested.
        return page.setRecords(mapper.queryCouponCardListGroup(page, accountId, status, IzLockedEnum.NO.value));
    }

    @Override
    public IPage<CouponCard> queryCouponCardList(Page<CouponCard> page, Long accountId, Long couponCardBatchId, Byte status) {
        return page.setRecords(mapper.queryCouponCardList(page, accountId, couponCardBatchId, status, IzLockedEnum.NO.value));
    }

    @Override
    public IPage<CouponCard> queryInvalidCouponCardListGroup(Page<CouponCard> page, Long accountId, Byte status) {
        // The status sent to the mapper is always the not-used value, turned into a Byte through
        // its string form, so that value must fit in the byte range or Byte.valueOf throws.
        return page.setRecords(mapper.queryInvalidCouponCardListGroup(page, accountId, Byte.valueOf(String.valueOf(CouponCardStatusEnum.NO_USE.value)), IzLockedEnum.NO.value));
    }

    @Override
    public Integer deleteById(CouponCard couponCard) {
        // Only the card's id is used; the result is the mapper's count of deleted rows.
        return mapper.deleteById(couponCard.getId());
    }

    @Override
    public CouponCard querySuitestCoupon(Long accountId, String regionCode, Long capacityId) {

        // First pass: one row per batch (from the group-by) for this account's unlocked, unused
        // cards whose end time is now or later.
        LambdaQueryWrapper<CouponCard> lambdaQueryWrapper = new LambdaQueryWrapper();
        lambdaQueryWrapper.eq(CouponCard::getAccountId,accountId)
                .eq(CouponCard::getIzLocked, IzLockedEnum.NO.value)
                .eq(CouponCard::getStatus, CouponCardStatusEnum.NO_USE.value)
                .ge(CouponCard::getAvailableEndTime,new Date())
                .groupBy(CouponCard::getCouponCardBatchId)
                .select(CouponCard::getCouponCardBatchId);
        List<CouponCard> couponCardList = this.list(lambdaQueryWrapper);
        // Returns null rather than throwing at each of the three empty checks, so callers must
        // handle a null card.
        if (CollectionUtils.isEmpty(couponCardList)){
            log.info("这个账户没有优惠券");
            return null;
        }

        List<Long> couponCardBatchIdList = couponCardList.stream().map(CouponCard::getCouponCardBatchId).collect(Collectors.toList());

        // The batch service judges each batch against the region and capacity; a batch counts only
        // when its can-use flag equals the yes value.
        List<CouponCardBatchVO> couponCardBatch = couponCardBatchService.getCouponCardBatch(couponCardBatchIdList, regionCode, capacityId);

        List<Long> canUseBatchIdList = couponCardBatch.stream().filter(couponCardBatchVO -> YesOrNoEnum.YES.value.equals(couponCardBatchVO.getIzCanUse())).map(CouponCardBatchVO::getId).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(canUseBatchIdList)){
            log.info("这个账户没有优惠券");
            return null;
        }

        // Second pass repeats the first filters but limits them to the usable batches and fetches
        // whole card rows, so the snapshot and end time are there for ranking.
        lambdaQueryWrapper = new LambdaQueryWrapper();
        lambdaQueryWrapper.eq(CouponCard::getAccountId,accountId)
                .eq(CouponCard::getIzLocked, IzLockedEnum.NO.value)
                .eq(CouponCard::getStatus, CouponCardStatusEnum.NO_USE.value)
                .ge(CouponCard::getAvailableEndTime,new Date())
                .in(CouponCard::getCouponCardBatchId,canUseBatchIdList);

        List<CouponCard> couponCards = this.list(lambdaQueryWrapper);
        if (CollectionUtils.isEmpty(couponCards)){
            log.info("这个账户没有优惠券");
            return null;
        }

        //获取最适合的优惠券
        Set<CouponCard> couponCardSet = new TreeSet<>((o1, o2) -> {
            // Both snapshots are parsed again on every comparison, so ranking n cards parses JSON
            // on the order of n log n times.
            Integer discountStrengtho2 = JSON.parseObject(o2.getSnapshot(), CouponCardBatchSnapShot.class).getUseRule().getDiscountStrength();
            Integer discountStrengtho1 = JSON.parseObject(o1.getSnapshot(), CouponCardBatchSnapShot.class).getUseRule().getDiscountStrength();
            if (discountStrengtho2 > discountStrengtho1) {
                return -1;
            }
            if (discountStrengtho2.equals(discountStrengtho1)) {
                if (o2.getAvailableEndTime().compareTo(o1.getAvailableEndTime()) == -1) {
                    return 1;
                } else {
                    return -1;
                }
            }
            return 1;
        });

        couponCards.forEach(couponCard -> couponCardSet.add(couponCard));

        // The set cannot be empty here because couponCards was checked, so next() returns the
        // first-ranked card.
        return couponCardSet.iterator().next();
    }

    @Override
    public Integer countHasAllCoupon(Long accountId) {
        return mapper.countHasAllCoupon(accountId);
    }

    @Override
    public Integer countHasValidCoupon(Long accountId) {
        return mapper.countHasValidCoupon(accountId);
    }

    @Override
    public IPage<CouponCard> queryAvailableCouponCardListGroup(Page<CouponCard> page, Long accountId) {
        return page.setRecords(mapper.queryAvailableCouponCardListGroup(page,accountId));
    }

    @Override
    public List<Long> countGroupCoupon(Byte status, String endTime, Long batchId, Long accountId) {
        return mapper.countGroupCoupon(status, endTime, batchId, accountId);
    }

    @Override
    public List<Long> countInvalidGroupCoupon(Byte status, String endTime, Long batchId, Long accountId, Integer izLocked) {
        return  mapper.countInvalidGroupCoupon(status, endTime, batchId, accountId, izLocked);
    }

    @Override
    public IPage<CouponCard> queryUseableCouponList(Page<CouponCard> page, QueryUseableCouponListCommand command) {
        // Links are looked up by the customer_id column; with no link the caller gets the page
        // back with an empty record list.
        Map<String,Object> columnMap = new HashMap<>();
        columnMap.put("customer_id", command.getCustomerId());
        List<AccountCustomer> accountCustomers = accountCustomerService.listByMap(columnMap);
        if (CollectionUtils.isEmpty(accountCustomers)) {
            return page.setRecords(new ArrayList<>());
        }
        // When a customer has several account links, only the first one returned is used.
        AccountCustomer accountCustomer = accountCustomers.get(0);
        Long accountId = accountCustomer.getAccountId();
        return page.setRecords(mapper.queryUseableCouponList(page,accountId));
    }

    @Override
    public Integer countBatchHasCoupon(Long accountId, Long couponCardBatchId) {
        return mapper.countBatchHasCoupon(accountId, couponCardBatchId);
    }

    @Override
    public void checkOverdue() {
        // Delegates fully to the mapper, with no arguments and no result.
        mapper.checkOverdue();
    }

    @Override
    public List<Long> listByRechargeNumber(Long rechargeOrderId) {
        // The first mapper argument is fixed to 1, and the recharge order id is passed through
        // unchanged.
        return mapper.listByRechargeNumber(1L, rechargeOrderId);
    }
}
