/*
 * Implements the coupon service: it creates and edits coupon batches with their capacity and
 * region link rows, issues single cards that each carry a JSON snapshot of their batch, and turns
 * paged entity queries into view objects. At order time a card is flagged by
 * lockOrIfLockedChangeSameBatchCouponCardById, priced by computeCouponCardVerifyAmount, then
 * either marked used by verifyCouponCard or released by unlockCouponCardById. Card rules are read
 * from the snapshot, so later batch edits do not change them, while descriptions and counters come
 * from the live batch row. Concurrent updates are serialized through Redis-registry locks keyed by
 * card id, customer id or batch id.
 */
package com.brivitra.karoo.coupon.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.entity.AccountAgent;
import com.brivitra.karoo.account.entity.AccountCustomer;
import com.brivitra.karoo.account.model.CouponCardBatchSnapShot;
import com.brivitra.karoo.account.model.UseRule;
import com.brivitra.karoo.account.service.IAccountAgentService;
import com.brivitra.karoo.account.service.IAccountCustomerService;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.CouponCardStatusEnum;
import com.brivitra.karoo.contants.IzDeletedEnum;
import com.brivitra.karoo.contants.IzLockedEnum;
import com.brivitra.karoo.contants.IzPublicedEnum;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.coupon.entity.CouponCard;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.entity.CouponCardUseLog;
import com.brivitra.karoo.coupon.entity.CouponEnabledCapacity;
import com.brivitra.karoo.coupon.entity.CouponEnabledRegion;
import com.brivitra.karoo.coupon.entity.CouponHasCapacity;
import com.brivitra.karoo.coupon.entity.CouponHasRegion;
import com.brivitra.karoo.coupon.mapper.CouponHasCapacityMapper;
import com.brivitra.karoo.coupon.mapper.CouponHasRegionMapper;
import com.brivitra.karoo.coupon.model.BatchVerifyLogListQuery;
import com.brivitra.karoo.coupon.model.CouponCardBatchAddCommand;
import com.brivitra.karoo.coupon.model.CouponCardBatchEditCommand;
import com.brivitra.karoo.coupon.model.CouponCardBatchHasCouponVO;
import com.brivitra.karoo.coupon.model.CouponCardBatchListQuery;
import com.brivitra.karoo.coupon.model.CouponCardBatchVO;
import com.brivitra.karoo.coupon.model.CouponCardBatchVerifyLogVO;
import com.brivitra.karoo.coupon.model.CouponCardVO;
import com.brivitra.karoo.coupon.model.CouponCardVerifyCommand;
import com.brivitra.karoo.coupon.model.HeadQuarterCouponListQuery;
import com.brivitra.karoo.coupon.model.HeadQuarterCouponVO;
import com.brivitra.karoo.coupon.model.QueryUseableCouponListCommand;
import com.brivitra.karoo.coupon.service.ICouponCardBatchService;
import com.brivitra.karoo.coupon.service.ICouponCardService;
import com.brivitra.karoo.coupon.service.ICouponCardUseLogService;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.region.entity.LbsRegion;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.util.RedisLockRegistry;
import com.brivitra.karoo.util.SequenceGenerator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.shiro.SecurityUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.vo.LoginUser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 *  优惠券总接口
 */
@Service
public class ICouponServiceImpl implements ICouponService {
    private static final Logger log = LoggerFactory.getLogger(ICouponServiceImpl.class);
    @Autowired
    ICouponCardBatchService couponCardBatchService;
    @Autowired
    ICouponCardUseLogService couponCardUseLogService;
    @Autowired
    ICouponCardService couponCardService;
    @Autowired
    IAccountCustomerService accountCustomerService;
    @Autowired
    IAccountService accountService;
    @Autowired
    IAccountAgentService accountAgentService;
    /**
     * Supplies the sequence number stored on each new batch, which verifyCouponCard later copies
     * into the use log.
     */
    @Autowired
    private SequenceGenerator sequenceGenerator;
    /**
     * Hands out a java.util.concurrent Lock per string key; the keys built from the two constants
     * below decide which operations exclude each other.
     */
    @Autowired
    private RedisLockRegistry redisLockRegistry;
    @Autowired
    private IAgentService agentService;
    /**
     * Mappers for the link tables that join a batch id to capacity ids and to region codes; they
     * are written when a batch is added or edited and read when batches are listed.
     */
    @Autowired
    private CouponHasRegionMapper couponHasRegionMapper;
    @Autowired
    private CouponHasCapacityMapper couponHasCapacityMapper;
    @Autowired
    private ICapacityService capacityService;
    @Autowired
    private ILbsRegionService iLbsRegionService;

    @Autowired
    private ICustomerOrderService customerOrderService;

    /**
     * Prefix for per-card locks (suffix is a colon and the card id) and per-customer locks (suffix
     * is ':customerId:' and the id), so the two kinds never share a key.
     */
    private static final String  CACHE_COUPON_CARD="CACHE:COUPON:CARD";
    /**
     * Prefix for per-batch locks that guard the batch verify counter; the key is this prefix, a
     * colon and the batch id.
     */
    private static final String  CACHE_COUPON_CARD_BATCH="CACHE:COUPON:CARD:BATCH";
    /**
     * Creates a batch in one transaction: the command is copied onto the entity and onto a
     * UseRule, which is stored as JSON, and a readable usage description is built from the
     * capacity ids, region codes and maximum amount. The batch must be saved first because its
     * generated id goes into every link row; a runtime exception from any link insert rolls the
     * batch back too. Null or empty capacity and region lists add no link rows, and transUseDesc
     * words them as unrestricted.
     */
    @Override
    @Transactional
    public void addCouponCardBatch(CouponCardBatchAddCommand command) {
        log.info("接收到的CouponCardBatchAddCommand是：{}",command.toString());
        CouponCardBatch couponCardBatch=new CouponCardBatch();
        //批次复制command
        BeanUtils.copyProperties(command,couponCardBatch);
        UseRule useRule=new UseRule();
        //复制command
        BeanUtils.copyProperties(command,useRule);
        String couponCardBatchNumber = sequenceGenerator.getCouponCardBatchNumber();
        couponCardBatch.setSequenceNumber(couponCardBatchNumber);
        couponCardBatch.setUseRule(JSON.toJSONString(useRule));
        // The description is computed once, here, from capacity names and region full names;
        // renaming a capacity later does not change the stored text.
        couponCardBatch.setUseDescrip(transUseDesc(command.getCapacityList(), command.getRegionList(), command.getMaxAmount()));
        //初始化优惠券元数据
        couponCardBatch.setCreateTime(new Date());
        couponCardBatch.setUpdateTime(new Date());
        log.info("要插入的couponCardBatch是：{}",couponCardBatch.toString());
        //数据库保存商家优惠券
        couponCardBatchService.save(couponCardBatch);
        //数据库保存优惠券与业务运力的关联
        if(!CollectionUtils.isEmpty(command.getCapacityList())){
            command.getCapacityList().forEach(capacityId ->{
                CouponHasCapacity couponHasCapacity=new CouponHasCapacity();
                couponHasCapacity.setCouponBatchId(couponCardBatch.getId());
                couponHasCapacity.setCapacityId(capacityId);
                couponHasCapacityMapper.insert(couponHasCapacity);
            } );
        }
        //数据库保存优惠券与地区关联
        if(!CollectionUtils.isEmpty(command.getRegionList())){
            command.getRegionList().forEach(region->{
                CouponHasRegion couponHasRegion=new CouponHasRegion();
                couponHasRegion.setCouponBatchId(couponCardBatch.getId());
                couponHasRegion.setCode(region);
                couponHasRegionMapper.insert(couponHasRegion);
            });
        }
    }

    /**
     * Works in one of two modes. If the command carries izDeleted or izPubliced, only those flags
     * and the update time are written and every other command field is ignored; a publish request
     * with izPubliced set leaves the name and rule untouched. Only when both are null is it a full
     * edit: properties are copied over, the rule JSON and description are rebuilt, and the link
     * rows are replaced. A missing batch raises JeecgBootException before anything is written.
     */
    @Override
    public void editCouponCardBatch(CouponCardBatchEditCommand command) {
        CouponCardBatch couponCardBatch=couponCardBatchService.getById(command.getId());
        if(null==couponCardBatch){
            throw new JeecgBootException("该批次不存在，或已经被删除");
        }
        //设置更新时间
        couponCardBatch.setUpdateTime(new Date());

        if(null!=command.getIzDeleted()){
            couponCardBatch.setIzDeleted(command.getIzDeleted().intValue());
        }
        if(null!=command.getIzPubliced()){
            couponCardBatch.setIzPubliced(command.getIzPubliced().intValue());
        }
        //编辑优惠卷批次
        if(null==command.getIzDeleted()&&null==command.getIzPubliced()){
            // Spring's BeanUtils copies null values as well, so in a full edit any command
            // property left null overwrites the stored value.
            BeanUtils.copyProperties(command,couponCardBatch);
            UseRule useRule=new UseRule();
            BeanUtils.copyProperties(command,useRule);
            if(null==command.getIzPubliced()){
                couponCardBatch.setUseRule(JSON.toJSONString(useRule));
            }
            couponCardBatch.setUseDescrip(transUseDesc(command.getCapacityList(),command.getRegionList(),command.getMaxAmount()));
            couponCardBatchService.updateById(couponCardBatch);
            //数据库删除优惠券与业务运力的关联
            LambdaQueryWrapper<CouponHasCapacity> capacityLambdaQueryWrapper=new LambdaQueryWrapper();
            capacityLambdaQueryWrapper.eq(CouponHasCapacity::getCouponBatchId,command.getId());
            couponHasCapacityMapper.delete(capacityLambdaQueryWrapper);
            //数据库删除优惠券与地区的关联
            LambdaQueryWrapper<CouponHasRegion> regionLambdaQueryWrapper=new LambdaQueryWrapper();
            regionLambdaQueryWrapper.eq(CouponHasRegion::getCouponBatchId,command.getId());
            couponHasRegionMapper.delete(regionLambdaQueryWrapper);
            //数据库更新优惠券与业务运力的关联
            if(!CollectionUtils.isEmpty(command.getCapacityList())){
                command.getCapacityList().forEach(capacityId ->{
                    CouponHasCapacity couponHasCapacity=new CouponHasCapacity();
                    couponHasCapacity.setCouponBatchId(couponCardBatch.getId());
                    couponHasCapacity.setCapacityId(capacityId);
                    couponHasCapacityMapper.insert(couponHasCapacity);
                } );
            }
            //数据库更新优惠券与地区关联
            if(!CollectionUtils.isEmpty(command.getRegionList())){
                command.getRegionList().forEach(region->{
                    CouponHasRegion couponHasRegion=new CouponHasRegion();
                    couponHasRegion.setCouponBatchId(couponCardBatch.getId());
                    couponHasRegion.setCode(region);
                    couponHasRegionMapper.insert(couponHasRegion);
                });
            }
        }else{
            //发布、删除
            couponCardBatchService.updateById(couponCardBatch);
        }


    }

    /**
     * Reads the current Shiro principal, so a logged-in subject is required. The passed query
     * object is changed in place before the search, and each page row then costs two link queries
     * and a JSON parse of its rule. The returned page takes its paging fields and total from the
     * entity page but holds view objects.
     */
    @Override
    public IPage<CouponCardBatchVO> queryCouponCardBatchList(CouponCardBatchListQuery query) {
        LoginUser loginUser=(LoginUser)SecurityUtils.getSubject().getPrincipal();
        Page<CouponCardBatch> page=new Page<>(query.getPageNo().intValue(),query.getPageSize().intValue());
        //默认返回非删除的批次
        query.setIzDeleted(IzDeletedEnum.NO.value.byteValue());
        // User type 1 sees only batches that are both published and open to agent purchase; other
        // user types keep whatever publish filter the query already carries.
        if(loginUser.getUserType()==1){
            query.setIzAgentAllowBuy(YesOrNoEnum.YES.value);
            query.setIzPubliced(YesOrNoEnum.YES.value.byteValue());
        }
        IPage<CouponCardBatch> pageList=couponCardBatchService.queryCouponCardBatchList(page,query);
        List<CouponCardBatch> records=pageList.getRecords();
        log.info("========优惠券批次查询========");
        //返回给前端给页面的优惠券批次的数据结构
        List<CouponCardBatchVO> cardBatchVOList= new ArrayList<>();
        if(!CollectionUtils.isEmpty(records)){
            for(CouponCardBatch record:records){
                log.info(record.toString());
                //设置优惠券运力
                List<CouponEnabledCapacity> hasCapacityList=couponHasCapacityMapper.queryCapacityList(record.getId());
                //设置优惠券地区
                List<CouponEnabledRegion> hasRegionList=couponHasRegionMapper.queryRegionList(record.getId());
                CouponCardBatchVO vo=new CouponCardBatchVO();
                BeanUtils.copyProperties(record,vo);
                vo.setCapacityList(hasCapacityList);
                vo.setRegionList(hasRegionList);
                vo.setIzPubliced(record.getIzPubliced().byteValue());
                //(1.解析使用规则并设置优惠力度)
                UseRule useRule=JSON.parseObject(record.getUseRule(), UseRule.class);
                useRule.setDiscountStrength(record.getDiscountStrength());

                // Builds the display strength digit by digit: split("") yields one string per
                // character, so 85 becomes 8.5, 80 becomes 8 and 5 becomes 0.5. Values with any
                // other number of digits, such as 100, leave strength unset.
                String strength=record.getDiscountStrength().toString();
                String[] split=strength.split("");
                if(1==split.length){
                    useRule.setStrength("0."+split[0]);
                }else if(2==split.length){
                    if("0".equals(split[1])){
                        useRule.setStrength(split[0]);
                    }else{
                        useRule.setStrength(split[0]+"."+split[1]);
                    }
                }

                //(2.设置优惠券批次使用规则)
                vo.setUseRule(useRule);

                //设置描述
                String useDesc=record.getUseDescrip().contains("%s")?String.format(record.getUseDescrip(),useRule.getMaxAmount()):record.getUseDescrip();
                vo.setUseDescrip(useDesc);
                //优惠券批次的集合
                cardBatchVOList.add(vo);
            }
        }
        // Paging fields are copied from the entity page, then the records are replaced by the view
        // objects and the total is set from the entity page.
        IPage<CouponCardBatchVO> pageListVO=new Page<>(query.getPageNo().intValue(),query.getPageSize().intValue());
        BeanUtils.copyProperties(pageList,pageListVO);
        pageListVO.setRecords(cardBatchVOList);
        pageListVO.setTotal(pageList.getTotal());
        return pageListVO;
    }
    //管销后台商家查询优惠券封装
    @Override
    public IPage<CouponCardBatchHasCouponVO> queryCouponCardBatchListAndCount(Long accountId, Byte status, Integer pageNo, Integer pageSize) {
        // Lists an account's cards in groups, one row per group, for the management backend. A
        // status of INVALID selects the invalid-group query; any other value selects the
        // available-group query. For each group row, batch data comes from the card's snapshot,
        // the description from the live batch, and the member ids from a second query keyed by
        // status, end time, batch and account. Groups with a count of zero are dropped, so a page
        // can hold fewer rows than its size while its paging fields still describe the group
        // query.
        Page<CouponCard> page=new Page<>(pageNo.intValue(),pageSize.intValue());
        IPage<CouponCard>  pageList=new Page<>(pageNo.intValue(),pageSize.intValue());
        log.info("进入了查询优惠券批次并且计数的接口");
        //失效则筛选过期、已抛弃优惠券
        if(CouponCardStatusEnum.INVALID.value.intValue()==status.intValue()){
            log.info("查询无效的优惠券");
            //失效优惠券分组信息
            pageList=couponCardService.queryInvalidCouponCardListGroup(page,accountId,status);
        }else{
            //非失效优惠券的分组信息
            pageList=couponCardService.queryAvailableCouponCardListGroup(page,accountId);
        }
        List<CouponCard> records=pageList.getRecords();
        //优惠券详情集合
        List<CouponCardBatchHasCouponVO> voList= new ArrayList<>();
        if(!CollectionUtils.isEmpty(records)){
            records.forEach(record->{
                //优惠券批次的详情页
                CouponCardBatchVO cardBatchVO=new CouponCardBatchVO();
                CouponCardBatch couponCardBatch=new CouponCardBatch();
                // The snapshot passes through a batch entity before reaching the view, so only
                // properties both declare are copied; useRule is set separately because the entity
                // holds it as a JSON string while the snapshot holds a UseRule object.
                CouponCardBatchSnapShot snapShot=JSON.parseObject(record.getSnapshot(),CouponCardBatchSnapShot.class);
                BeanUtils.copyProperties(snapShot,couponCardBatch);
                BeanUtils.copyProperties(couponCardBatch,cardBatchVO);
                cardBatchVO.setCreateTime(couponCardBatch.getCreateTime());
                cardBatchVO.setUseRule(snapShot.getUseRule());
                // The batch row must still exist, and the description shown is the batch's current
                // text, not the text at the time the card was issued.
                CouponCardBatch couponCardBatch1=couponCardBatchService.getById(record.getCouponCardBatchId());
                cardBatchVO.setUseDescrip(couponCardBatch1.getUseDescrip());
                //优惠券表的优惠券开始时间
                String startTime=DateFormatUtils.format(record.getAvailableStartTime(),"yyyy-MM-dd HH:mm:ss");
                //优惠券表的优惠券结束时间
                String endTime=DateFormatUtils.format(record.getAvailableEndTime(),"yyyy-MM-dd HH:mm:ss");
                //优惠券与优惠券批次id名单关联的新封装类（优惠券界面展示用）
                CouponCardBatchHasCouponVO batchHasCouponVO=new CouponCardBatchHasCouponVO();
                List<Long> couponCardIds=new ArrayList<>();
                //查询无效的优惠券
                if(CouponCardStatusEnum.INVALID.value.intValue()==status.intValue()){
                    //1.统计无效的优惠券分组中的优惠券数量、id
                    couponCardIds=couponCardService.countInvalidGroupCoupon(record.getStatus().byteValue(),endTime,record.getCouponCardBatchId(),accountId,record.getIzLocked());
                }else{//查询未使用、已使用的优惠券
                    //1.统计优惠券分组中的优惠券数量、id
                    couponCardIds=couponCardService.countGroupCoupon(record.getStatus().byteValue(),endTime,record.getCouponCardBatchId(),accountId);
                }
                //设置优惠券的数量
                batchHasCouponVO.setCount(couponCardIds.size());
                //2.设置封装优惠券分组的优惠券开始时间
                batchHasCouponVO.setAvailableStartTime(record.getAvailableStartTime());
                //3.设置封装优惠券分组的优惠券结束时间
                batchHasCouponVO.setAvailableEndTime(record.getAvailableEndTime());
                //4.设置封装优惠券分组的优惠券批次详情页
                batchHasCouponVO.setCardBatchVO(cardBatchVO);
                //4.设置封装优惠券分组的优惠券状态（未使用等）
                Byte couponStatus=record.getStatus().byteValue();
                // In the invalid view an unused card is shown as used when locked and as abandoned
                // when not; for example, a group with status NO_USE and izLocked YES is reported
                // as USED. Outside the invalid view the stored status is passed through.
                if(CouponCardStatusEnum.INVALID.value.intValue()==status.intValue()){
                    if(CouponCardStatusEnum.NO_USE.value.byteValue()==couponStatus.byteValue()){
                        //优惠券为锁定
                        if(IzLockedEnum.YES.value.intValue()==record.getIzLocked().intValue()){
                            log.info("锁定，改为使用");
                            batchHasCouponVO.setStatus(CouponCardStatusEnum.USED.value.byteValue());
                        }else{
                            //优惠券为非锁定
                            log.info("抛弃，改为已过期");
                            batchHasCouponVO.setStatus(CouponCardStatusEnum.ABANDONED.value.byteValue());
                        }
                    }else{
                        batchHasCouponVO.setStatus(couponStatus);
                    }
                }else{
                    batchHasCouponVO.setStatus(couponStatus);
                }

                //5.设置封装优惠券分组的优惠券id集合
                batchHasCouponVO.setCouponCardIds(couponCardIds);
                if(0!=batchHasCouponVO.getCount()){
                    voList.add(batchHasCouponVO);
                }
            });
        }
        IPage<CouponCardBatchHasCouponVO> pageListVO=new Page<>(pageNo.intValue(),pageSize.intValue());
        BeanUtils.copyProperties(pageList,pageListVO);
        pageListVO.setRecords(voList);
        return pageListVO;
    }
    //获取优惠券界面详细信息
    @Override
    public IPage<CouponCardVO> queryCouponCardList(Long accountId, Byte status, Long couponCardBatchId,Integer pageNo,Integer pageSize) {
        // Pages the individual cards of one batch for an account and status, formats the
        // availability times as yyyy-MM-dd HH:mm:ss strings, and attaches the parsed batch
        // snapshot to each view.
        CouponCard couponCard=new CouponCard();
        Page<CouponCard> page=new Page<>(pageNo.intValue(),pageSize.intValue());
        IPage<CouponCard> pageList=couponCardService.queryCouponCardList(page,accountId,couponCardBatchId,status);
        List<CouponCard> records=pageList.getRecords();
        List<CouponCardVO> voList= new ArrayList<>();
        if(!CollectionUtils.isEmpty(records)){
            records.forEach(record->{
                CouponCardVO vo=new CouponCardVO();
                BeanUtils.copyProperties(record,vo);
                vo.setAvailableStartTime(DateFormatUtils.format(record.getAvailableStartTime(),"yyyy-MM-dd HH:mm:ss"));
                vo.setAvailableEndTime(DateFormatUtils.format(record.getAvailableEndTime(),"yyyy-MM-dd HH:mm:ss"));
                CouponCardBatchSnapShot snapShot=JSON.parseObject(record.getSnapshot(),CouponCardBatchSnapShot.class);
                vo.setSnapShot(snapShot);
                voList.add(vo);
            });
        }
        // Built without page numbers; current, size and total all come from the copy of the entity
        // page.
        IPage<CouponCardVO> pageListVO=new Page<>();
        BeanUtils.copyProperties(pageList,pageListVO);
        pageListVO.setRecords(voList);
        return pageListVO;
    }

    /**
     * Prices an order with one card and records the discount on that card. The payable share is
     * totalAmount times discountStrength divided by 100, rounded half-up to 2 places; the
     * reduction is the remainder, capped at the rule's maxAmount. For example, a total of 50 at
     * strength 80 gives 40.00 payable and a 10.00 reduction; with maxAmount 8 the cap stores 8 and
     * returns 42, while with maxAmount 15 it returns 40.00. Rule values come from the card's
     * snapshot.
     */
    @Override
    public BigDecimal computeCouponCardVerifyAmount(Long couponCardId, BigDecimal totalAmount) {
        CouponCard couponCard=couponCardService.getById(couponCardId);
        CouponCardBatchSnapShot snapShot=JSON.parseObject(couponCard.getSnapshot(),CouponCardBatchSnapShot.class);
        UseRule useRule=snapShot.getUseRule();
        BigDecimal maxAmount=useRule.getMaxAmount();
        //实际需付款的金额=总金额*discountStrength/100
        Integer discountStrength=useRule.getDiscountStrength();
        BigDecimal realNeedAmount=(totalAmount.multiply(new BigDecimal(discountStrength)))
                .divide(new BigDecimal(100),2,BigDecimal.ROUND_HALF_UP);
        //真实减免的金额=总金额-实际需付的金额
        BigDecimal verifyAmount=totalAmount.subtract(realNeedAmount);
        // compareTo returns 1 only when the reduction is strictly larger, so a reduction equal to
        // maxAmount takes the path below with the same result.
        if(verifyAmount.compareTo(maxAmount)==1){
            log.info("优惠券的减免金额,就是最大的面额：{}",maxAmount);
            couponCard.setReducedAmount(maxAmount);
            couponCardService.updateById(couponCard);
            return totalAmount.subtract(maxAmount);
        }
        log.info("优惠券的减免金额：{}",verifyAmount);
        couponCard.setReducedAmount(verifyAmount);
        couponCardService.updateById(couponCard);
        return totalAmount.subtract(verifyAmount);
    }

    /**
     * The same lookup with no region or capacity filter; both are passed on as null.
     */
    @Override
    public CouponCard querySuitestCoupon(Long customerId) {
        return this.querySuitestCoupon(customerId,null,null);
    }

    /**
     * Resolves the customer to an account through account_customer rows and takes the first match;
     * which card is chosen is left to the card service. An unknown customer raises
     * JeecgBootException.
     */
    @Override
    public CouponCard querySuitestCoupon(Long customerId, String regionCode, Long capacityId) {
        Map<String,Object> columnMap=new HashMap<>();
        columnMap.put("customer_id",customerId);
        List<AccountCustomer> accountCustomers=accountCustomerService.listByMap(columnMap);
        if(CollectionUtils.isEmpty(accountCustomers)){
            throw new JeecgBootException("顾客不存在");
        }
        CouponCard coupon=couponCardService.querySuitestCoupon(accountCustomers.get(0).getAccountId(),regionCode,capacityId);
        return coupon;
    }

    /**
     * Returns 0 for a null userId. A customer gets the count of valid cards on their account, the
     * headquarters gets the full count for account id 1, and any other accountType is treated as
     * an agent looked up by agent_id. The customer and agent branches use the first linked account
     * row, and get(0) throws IndexOutOfBoundsException when there is none.
     */
    @Override
    public Integer countHasCoupon(Long userId, Integer accountType) {
        if(null==userId){
            return 0;
        }
        Map<String,Object> columnMap=new HashMap<>();
        //顾客端中优惠券的数量（关联查询顾客表）
        if(AccountTypeEnum.CUSTOMER.value.intValue()==accountType.intValue()){
            columnMap.put("customer_id",userId);
            List<AccountCustomer> accountCustomers=accountCustomerService.listByMap(columnMap);
            Long accountId=accountCustomers.get(0).getAccountId();
            log.info("{}账户的优惠券查询",accountId);
            couponCardService.countHasAllCoupon(accountId);
            Integer validCouponNumbers=couponCardService.countHasValidCoupon(accountId);
            return validCouponNumbers;
            //平台使用账户id=1
        }if(AccountTypeEnum.HEAD_QUARTER.value.intValue()==accountType.intValue()){
            return couponCardService.countHasAllCoupon(1L);
        }
        //代理商账户端中的优惠券数量（关联查询代理商表）
        columnMap.put("agent_id",userId);
        AccountAgent accountAgent=accountAgentService.listByMap(columnMap).get(0);

        return couponCardService.countHasAllCoupon(accountAgent.getAccountId());
    }
    //下单获取可用的优惠券列表
    @Override
    public IPage<CouponCard> queryUseableCouponList(QueryUseableCouponListCommand command) {
        // When paging is missing it falls back to page 1 with size Integer.MAX_VALUE, so all
        // usable cards come back in a single page.
        if(null==command.getPageNo()||null==command.getPageSize()){
            command.setPageNo(1);
            command.setPageSize(Integer.MAX_VALUE);
        }
        Page<CouponCard> page=new Page<>(command.getPageNo().intValue(),command.getPageSize().intValue());
        IPage<CouponCard> pageList=couponCardService.queryUseableCouponList(page,command);
        return pageList;
    }

    @Override
    @DS("readonly")
    public IPage<HeadQuarterCouponVO> getHeadQuarterCoupons(HeadQuarterCouponListQuery query) {
        IPage<HeadQuarterCouponVO> pageHeadQuarterCouponVO=new Page<>(query.getPageNo().intValue(),query.getPageSize().intValue());
        List<HeadQuarterCouponVO> headQuarterCouponVOList=new ArrayList<>();

        CouponCardBatchListQuery batchListQuery=new CouponCardBatchListQuery();
        BeanUtils.copyProperties(query,batchListQuery);
        //平台发布
        batchListQuery.setIzPubliced(IzPublicedEnum.YES.value.byteValue());
        IPage<CouponCardBatchVO> pageListBatchVO=this.queryCouponCardBatchList(batchListQuery);
        List<CouponCardBatchVO> cardBatchVOList=pageListBatchVO.getRecords();

        for (CouponCardBatchVO vo:cardBatchVOList){
            Integer count = couponCardService.countBatchHasCoupon(1L, vo.getId());
            HeadQuarterCouponVO headQuarterCouponVO = new HeadQuarterCouponVO();
            headQuarterCouponVO.setCardBatchVO(vo);
            headQuarterCouponVO.setCount(count);

            //数量以优惠卷批次表的headQuarterNums字段为准
            CouponCardBatch batch = couponCardBatchService.getById(vo.getId());
            headQuarterCouponVO.setCount(batch.getHeadQuarterNums());

            //设置优惠券批次ID
            headQuarterCouponVO.setId(vo.getId());
            headQuarterCouponVOList.add(headQuarterCouponVO);
        }
        pageHeadQuarterCouponVO.setRecords(headQuarterCouponVOList);
        pageHeadQuarterCouponVO.setTotal(pageListBatchVO.getTotal());
        return pageHeadQuarterCouponVO;
    }

    //领取优惠券（分配：平台领取、代理商分配）一个一个发行
    @Override
    @Transactional
    public Long addCouponCard(Long accountId, Long couponCardBatchId,Date createTime) {
        // Issues one card from a batch to an account, which becomes both owner and buyer; a
        // missing batch is logged and returns null rather than throwing. Batch fields and the
        // parsed rule are frozen into the card's snapshot JSON. The card expires
        // availableDayAfterReceive days after createTime, so 7 days turns 10:00 on one day into
        // 10:00 seven days later. The batch sendCount rises by one in the same transaction, and
        // the generated card id is returned.
        CouponCardBatch couponCardBatch = couponCardBatchService.getById(couponCardBatchId);
        if (couponCardBatch==null){
            log.info("优惠券批次不存在，无法为您分配");
            return null;
        }

        CouponCard couponCard = new CouponCard();
        couponCard.setAccountId(accountId);
        couponCard.setBuyerAccountId(accountId);
        couponCard.setCouponCardBatchId(couponCardBatchId);
        couponCard.setCreateTime(createTime);
        couponCard.setUpdateTime(new Date());
        couponCard.setAvailableStartTime(createTime);
        log.info("======couponCardBatch====");
        log.info("{}",couponCardBatch.toString());
        log.info("======couponCardBatch====");

        CouponCardBatchSnapShot snapShot = new CouponCardBatchSnapShot();
        BeanUtils.copyProperties(couponCardBatch,snapShot);

        snapShot.setId(couponCardBatchId);
        log.info("========{}",couponCardBatchId);
        UseRule useRule = JSON.parseObject(couponCardBatch.getUseRule(), UseRule.class);
        log.info("{}批次的useRule是：{}",couponCardBatch.getId(),couponCardBatch.getUseRule());
        snapShot.setUseRule(useRule);
        couponCard.setSnapshot(JSON.toJSONString(snapShot));
        couponCard.setAvailableEndTime(DateUtils.addDays(couponCard.getAvailableStartTime(),useRule.getAvailableDayAfterReceive()));
        couponCardService.save(couponCard);

        couponCardBatch.setSendCount(couponCardBatch.getSendCount()+1);
        couponCardBatchService.updateById(couponCardBatch);
        return couponCard.getId();
    }

    /**
     * Pages verification logs from the readonly data source and adds to each row: the log's
     * createTime becomes the verify time, and its business number is resolved to a customer order
     * whose id is attached. This means one order lookup per row, and each business number needs a
     * matching order.
     */
    @Override
    @DS("readonly")
    public IPage<CouponCardBatchVerifyLogVO> queryCouponCardBatchVerifyLog(BatchVerifyLogListQuery query) {
        Page<CouponCardUseLog> page=new Page<>(query.getPageNo().intValue(),query.getPageSize().intValue());
        IPage<CouponCardUseLog> pageList=couponCardUseLogService.queryCouponCardBatchVerifyLogList(page,query);
        List<CouponCardUseLog> records=pageList.getRecords();
        List<CouponCardBatchVerifyLogVO> voList=new ArrayList<>();
        if(!CollectionUtils.isEmpty(records)){
            log.info("按条件查询的优惠券核销记录，不为空。。。");
            records.forEach(record->{
                CouponCardBatchVerifyLogVO vo=new CouponCardBatchVerifyLogVO();
                //拷贝优惠券核销记录表的数据
                BeanUtils.copyProperties(record,vo);
                log.info("{}",vo.toString());
                //核销时间
                vo.setVerifyTime(record.getCreateTime());
                
                //订单编号关联查业务订单ID
                CustomerOrder customerOrder = customerOrderService.selectCustomerOrderByOrderNo(record.getBusinessNumber());
                vo.setBusinessOrderId(customerOrder.getId());
                
                voList.add(vo);
            });
        }
        IPage<CouponCardBatchVerifyLogVO> pageListVO=new Page<>();
        BeanUtils.copyProperties(pageList,pageListVO);
        pageListVO.setRecords(voList);
        return pageListVO;
    }
    //优惠券核销
    @Override
    public void verifyCouponCard(CouponCardVerifyCommand command) {
        //优惠券核销（解锁优惠券）
        unlockAndVerifyCouponCard(command.getCouponCardId());
        //获取到优惠券核销记录
        CouponCardUseLog useLog=new CouponCardUseLog();
        // Verifies a card in three steps. First the card is marked used under its own card lock;
        // an already used card raises JeecgBootException and nothing else runs. Next a use log is
        // saved, with the name taken from the snapshot and the sequence number from the live
        // batch. Last, the batch verifyCount is raised under a batch lock. The card is read again
        // after the first step, so it already carries the used status.
        BeanUtils.copyProperties(command,useLog);
        CouponCard couponCard=couponCardService.getById(command.getCouponCardId());
        CouponCardBatchSnapShot snapShot=JSON.parseObject(couponCard.getSnapshot(),CouponCardBatchSnapShot.class);
        //核销记录中的优惠券名称（取快照中的名称）
        useLog.setCouponCardName(snapShot.getName());
        CouponCardBatch cardBatch=couponCardBatchService.getById(couponCard.getCouponCardBatchId());
        String number=cardBatch.getSequenceNumber();
        //核销记录中的优惠券批次编号
        useLog.setCouponCardBatchNumber(number);
        useLog.setCreateTime(new Date());
        useLog.setUpdateTime(new Date());
        BigDecimal maxAmount=snapShot.getUseRule().getMaxAmount();
        //优惠券最大额度大于核销金额，则记录差额
        if(maxAmount.compareTo(command.getVerifyAmount())>0){
            useLog.setRebackAmount(maxAmount.subtract(command.getVerifyAmount()));
            //查询购买方的代理商账户
            Long buyerAccountId=couponCard.getBuyerAccountId();
            LambdaQueryWrapper<AccountAgent> queryWrapper=new LambdaQueryWrapper<>();
            queryWrapper.eq(AccountAgent::getAccountId,buyerAccountId);
            accountAgentService.list(queryWrapper);

        }else{//优惠券源面额小于或等于此次核销金额，全额优惠券
            useLog.setRebackAmount(BigDecimal.ZERO);
        }
        couponCardUseLogService.save(useLog);
        // The counter is read again inside the lock so that two verifications of the same batch
        // each add one; a read outside the lock would let one increment overwrite the other. The
        // earlier read of cardBatch only supplies the lock key and the sequence number.
        Lock batchLock=redisLockRegistry.obtain(CACHE_COUPON_CARD_BATCH+":"+cardBatch.getId());
        try {
            batchLock.lock();
            cardBatch=couponCardBatchService.getById(couponCard.getCouponCardBatchId());
            cardBatch.setVerifyCount(cardBatch.getVerifyCount()+1);
            couponCardBatchService.updateById(cardBatch);
        }finally {
            batchLock.unlock();
        }
    }

    //解锁优惠券并置为已使用
    private void unlockAndVerifyCouponCard(Long couponCardId) {
        // Under the card's own lock, which unlockCouponCardById also uses, an unused card is set
        // to USED and its lock flag is cleared whatever it was. A USED card throws
        // JeecgBootException; any other status falls through with no change and no error.
        Lock lock=redisLockRegistry.obtain(CACHE_COUPON_CARD+":"+couponCardId);
        try {
            lock.lock();
            CouponCard couponCard=couponCardService.getById(couponCardId);
            if(couponCard.getStatus()==CouponCardStatusEnum.NO_USE.value.intValue()){
                couponCard.setIzLocked(IzLockedEnum.NO.value);
                couponCard.setStatus(CouponCardStatusEnum.USED.value);
                couponCard.setUpdateTime(new Date());
                couponCardService.updateById(couponCard);
            }else if(couponCard.getStatus()==CouponCardStatusEnum.USED.value.intValue()){
                throw new JeecgBootException("优惠券已使用："+couponCardId);
            }
        }finally {
            lock.unlock();
        }
    }



    /**
     * 锁定优惠券，已锁定、已使用或已过期时抛出异常
     */
    private  void lockCouponCardById(Long couponsId) {
        // Flags one card as locked after three checks in order: already locked, already used, then
        // past its end time. The first check that fails throws JeecgBootException and leaves the
        // card unchanged, and a null end time never counts as expired. It takes no Redis lock
        // itself; its only caller holds the per-customer lock around it.
        CouponCard couponCard=couponCardService.getById(couponsId);
        log.info("执行锁定优惠券:{}",couponsId);
        //已经被锁定
        if(IzLockedEnum.YES.value.intValue()==couponCard.getIzLocked().intValue()){
            log.info("优惠券正在被其他订单使用,优惠券id:{}",couponsId);
            throw new JeecgBootException("优惠券正在被其他订单使用,请重新选择优惠券");
        }
        //优惠券已使用
        if(CouponCardStatusEnum.USED.value.intValue()==couponCard.getStatus().intValue()){
        log.info("优惠券已经被使用,优惠券id:{}",couponsId);
        throw new JeecgBootException("优惠券已经被使用，请重新选择优惠券");
        }

        Date availableEndTime=couponCard.getAvailableEndTime();
        //校验是否已过期
        if(null!=availableEndTime&&System.currentTimeMillis()>availableEndTime.getTime()){
            log.info("优惠券已经过期,优惠券id:{}",couponsId);
            throw new JeecgBootException("优惠券已经过期，请重新选择优惠券");
        }
        couponCard.setIzLocked(IzLockedEnum.YES.value);
        couponCard.setUpdateTime(new Date());
        couponCardService.updateById(couponCard);
        log.info("成功锁定优惠券:{}",couponsId);
    }

    /**
     * Releases an order's hold on a card under the per-card lock: the lock flag is cleared only if
     * set, so calling this on an unlocked card does nothing, and the status is never changed.
     */
    @Override
    public void unlockCouponCardById(Long couponCardId) {
        Lock lock=redisLockRegistry.obtain(CACHE_COUPON_CARD+":"+couponCardId);
        try {
            lock.lock();
            CouponCard couponCard=couponCardService.getById(couponCardId);
            if(couponCard.getIzLocked()==IzLockedEnum.YES.value.intValue()){
                couponCard.setIzLocked(IzLockedEnum.NO.value);
                couponCard.setUpdateTime(new Date());
                couponCardService.updateById(couponCard);
            }
        }finally {
            lock.unlock();
        }

    }
    //查询优惠券并校验是否属于该顾客的账户
    @Override
    public CouponCard queryCouponCardById(Long couponCardId, Long customerId) {
        // Fetches a card and checks that it belongs to the customer's account; the customer is
        // resolved with getOne on account_customer, and a missing customer or a different account
        // id raises JeecgBootException.
        CouponCard couponCard=couponCardService.getById(couponCardId);
        LambdaQueryWrapper<AccountCustomer> lambdaQueryWrapper=new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(AccountCustomer::getCustomerId,customerId);
        AccountCustomer accountCustomer=accountCustomerService.getOne(lambdaQueryWrapper);
        if(accountCustomer==null||!accountCustomer.getAccountId().equals(couponCard.getAccountId())){
            throw new JeecgBootException("使用非账户下优惠券");
        }
        return couponCard;
    }

    //锁定优惠券,如果无法锁定,则选取同批次未锁定、未使用且到期最晚的优惠券
    @Override
    public Long lockOrIfLockedChangeSameBatchCouponCardById(Long couponsId, Long customerId) {
        // Tries to lock the requested card and, if that fails, switches to another card of the
        // same batch and account that is unlocked and unused, preferring the latest end time. At
        // most three lock attempts are made; the third failure, or a failure with no substitute
        // available, rethrows the last exception. The returned id is the card actually locked and
        // may differ from couponsId, so later verify or unlock calls need the returned id.
        log.info("准备锁定优惠券:{}",couponsId);
        CouponCard couponCard=couponCardService.getById(couponsId);
        // The key is per customer, so one customer's concurrent calls run one at a time and the
        // second sees the first one's lock flag; this key differs from the per-card key used by
        // verify and unlock.
        Lock lock=redisLockRegistry.obtain(CACHE_COUPON_CARD+":customerId:"+customerId);
        try {
            lock.lock();
            //最多尝试3次
            final int times=3;
            for(int i=0;i<times;i++) {
                try {
                    lockCouponCardById(couponsId);
                    break;
                } catch (JeecgBootException e) {
                    if (i == times-1) {
                        throw e;
                    }
                    LambdaQueryWrapper<CouponCard> lambdaQueryWrapper = new LambdaQueryWrapper<>();
                    // Every retry filters on the batch and account of the card first requested.
                    // Expiry is not part of the filter, so a substitute can still fail the expiry
                    // check on the next attempt and use up another attempt. For example, if card
                    // 11 is locked elsewhere, substitute 12 is tried on the second attempt and,
                    // once locked, 12 is returned.
                    lambdaQueryWrapper.eq(CouponCard::getCouponCardBatchId, couponCard.getCouponCardBatchId())
                            .eq(CouponCard::getAccountId, couponCard.getAccountId())
                            .eq(CouponCard::getIzLocked, IzLockedEnum.NO.value)
                            .eq(CouponCard::getStatus, CouponCardStatusEnum.NO_USE.value)
                            .orderByDesc(CouponCard::getAvailableEndTime)
                            .last("limit 1");
                    List<CouponCard> newCouponCardList = couponCardService.list(lambdaQueryWrapper);
                    if (CollectionUtils.isEmpty(newCouponCardList)) {
                        throw e;
                    }
                    couponsId = newCouponCardList.get(0).getId();
                    log.info("变更锁定优惠券:{}", couponsId);
                }
            }
        }finally {
            lock.unlock();
        }
        log.info("返回锁定优惠券:{}",couponsId);
        return couponsId;
    }

    /**
     * 转述优惠券使用描述
     */
    private String transUseDesc(List<Long> capacityList,List<String> regionList,BigDecimal maxAmount){
        //优惠券使用描述
        StringBuilder stringBuilder=new StringBuilder();
        // Builds three numbered lines joined by \r\n: the maximum amount, the allowed capacities
        // and the allowed regions, each list worded as unrestricted when null or empty. Names come
        // from one lookup per id or code, and ids or codes with no match are skipped. For example,
        // maxAmount 20 and capacities named A and B give '1. 最高抵扣金额20元' followed by '2. 仅限
        // A，B运力使用'.
        stringBuilder.append("1. 最高抵扣金额").append(maxAmount).append("元\r\n");
        if(CollectionUtils.isEmpty(capacityList)){
            stringBuilder.append("2. 不限运力使用\r\n");
        }else{
            stringBuilder.append("2. 仅限 ");
            capacityList.forEach(capacityId ->{
                Capacity capacity=capacityService.getById(capacityId);
                if(null!=capacity){
                    stringBuilder.append(capacity.getName()).append("，");
                }
            });
            // Removes the separator after the last name; if no capacity was found, it removes the
            // space after 仅限 instead.
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
            stringBuilder.append("运力使用\r\n");
        }
        if(CollectionUtils.isEmpty(regionList)){
            stringBuilder.append("3. 不限地区使用\r\n");
        }else{
            stringBuilder.append("3. ");
            regionList.forEach(code->{
                LambdaQueryWrapper<LbsRegion> wrapper=new LambdaQueryWrapper<>();
                wrapper.eq(LbsRegion::getCode, code);
                LbsRegion lbsRegion=iLbsRegionService.getOne(wrapper);
                if (null!=lbsRegion){
                    stringBuilder.append(lbsRegion.getFullName()).append("，");
                }
            });
            // The same removal of the last separator for regions; if no region was found, it
            // removes the space after '3.' instead.
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
            stringBuilder.append("可用\r\n");
        }
        return stringBuilder.toString();
    }
}
