/*
 * Manages delivery capacities (运力) and passes order operations to a provider implementation chosen
 * per capacity. Admin methods create, read, update, enable and disable capacity rows together with
 * their region-code and agent link rows. Availability methods decide which capacities a customer
 * may use by combining region coverage, permission scope (nationwide, agent, customer), store
 * bindings and the customer's preference config. Order methods load the Capacity, build an
 * internal command, add the own-capacity binding parameter for own orders, and dispatch through
 * InternalCapacityServiceFactory keyed by capacity type id and sub brand. Valuation and balance
 * refresh run in a per-call thread pool; callbacks become MQ messages and low balances trigger SMS
 * and webhook alerts.
 */
package com.brivitra.karoo.capacity.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.exceptions.ClientException;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.capacity.command.AddOrUpdateCapacityCommand;
import com.brivitra.karoo.capacity.command.AdditionCommand;
import com.brivitra.karoo.capacity.command.CapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.CapacityCreateOrderCommand;
import com.brivitra.karoo.capacity.command.CapacityFinishOrderCommand;
import com.brivitra.karoo.capacity.command.DaDaAgreeCancelOrderCommand;
import com.brivitra.karoo.capacity.command.FindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.GetUsableAndValuationCommand;
import com.brivitra.karoo.capacity.command.RefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.command.RefreshOrderByCallbackCommand;
import com.brivitra.karoo.capacity.command.SearchCapacityCommand;
import com.brivitra.karoo.capacity.command.SearchCapacityListCommand;
import com.brivitra.karoo.capacity.command.inter.InterAdditionCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterCreateOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterFindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.inter.InterFinishOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterRefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.command.inter.InterValuationCommand;
import com.brivitra.karoo.capacity.command.inter.InternalDaDaAgreeCancelOrderCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.CapacityOwn;
import com.brivitra.karoo.capacity.entity.CapacityPreferenceConfig;
import com.brivitra.karoo.capacity.entity.CapacityShopRegion;
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.entity.CapacitySubBrand;
import com.brivitra.karoo.capacity.entity.CapacityType;
import com.brivitra.karoo.capacity.entity.CapacityUseToAgent;
import com.brivitra.karoo.capacity.entity.CapacityUseToCustomer;
import com.brivitra.karoo.capacity.entity.CapacityUseToRegion;
import com.brivitra.karoo.capacity.mapper.CapacityMapper;
import com.brivitra.karoo.capacity.mapper.CapacitySubBrandMapper;
import com.brivitra.karoo.capacity.mapper.CapacityTypeMapper;
import com.brivitra.karoo.capacity.mapper.CapacityUseToAgentMapper;
import com.brivitra.karoo.capacity.mapper.CapacityUseToCustomerMapper;
import com.brivitra.karoo.capacity.mapper.CapacityUseToRegionMapper;
import com.brivitra.karoo.capacity.service.ICapacityOwnService;
import com.brivitra.karoo.capacity.service.ICapacityPreferenceConfigService;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.ICapacityShopRegionService;
import com.brivitra.karoo.capacity.service.ICapacityStoreService;
import com.brivitra.karoo.capacity.service.InternalCapacityService;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.vo.CapacityDetailVo;
import com.brivitra.karoo.capacity.vo.CapacityPreferenceVo;
import com.brivitra.karoo.capacity.vo.CapacityTypeItemVo;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.capacity.vo.CapacityVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.capacity.vo.SearchCapacityVo;
import com.brivitra.karoo.capacity.entity.CapacityCategory;
import com.brivitra.karoo.capacity.entity.CapacityCategoryCommon;
import com.brivitra.karoo.capacity.mapper.CapacityCategoryCommonMapper;
import com.brivitra.karoo.capacity.service.ICapacityCategoryService;
import com.brivitra.karoo.contants.CapacityCancelReasonCommonEnum;
import com.brivitra.karoo.contants.CapacityConfigTypeEnum;
import com.brivitra.karoo.contants.CapacityEnabledEnum;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityOrderSourceMappingEnum;
import com.brivitra.karoo.contants.CapacityOrderSourceSpecialMappingEnum;
import com.brivitra.karoo.contants.CapacityOrderStatusEnum;
import com.brivitra.karoo.contants.CapacityOwnerTypeEnum;
import com.brivitra.karoo.contants.CapacityPermissionEnum;
import com.brivitra.karoo.contants.CapacityRiderTypeEnum;
import com.brivitra.karoo.contants.CapacitySupportOwnEnum;
import com.brivitra.karoo.contants.CapacitySupportPlatformEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import com.brivitra.karoo.region.entity.LbsOutRegion;
import com.brivitra.karoo.region.service.ILbsOutRegionService;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.jeecg.common.util.DingDingUtils;
import org.jeecg.common.util.DySmsHelper;
import org.jeecg.common.util.MdcThreadPoolExecutor;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 运力表 服务实现类
 * </p>
 */
@Service
public class CapacityServiceImpl extends ServiceImpl<CapacityMapper, Capacity> implements ICapacityService {

    private static final Logger log = LoggerFactory.getLogger(CapacityServiceImpl.class);

    @Autowired
    private IAgentService agentService;

    @Autowired
    private CapacityMapper capacityMapper;

    @Autowired
    private CapacityUseToRegionMapper capacityUseToRegionMapper;

    @Autowired
    private CapacityUseToAgentMapper capacityUseToAgentMapper;

    @Autowired
    private CapacityUseToCustomerMapper capacityUseToCustomerMapper;

    @Autowired
    private ILbsRegionService lbsRegionService;

    @Autowired
    private ICapacityPreferenceConfigService capacityPreferenceConfigService;

    @Autowired
    private ICustomerService customerService;


    @Autowired
    private ICapacityOwnService capacityOwnService;

    @Autowired
    private ICapacityStoreService capacityStoreService;

    @Autowired
    private IStoreService storeService;

    /**
     * Optional bean (required = false), so this stays null in a context that defines no producer
     * named capacityOrderStatusUpdateProducer; only orderStatusUpdateByCallback uses it.
     */
    @Autowired(required = false)
    @Qualifier("capacityOrderStatusUpdateProducer")
    private AliyunDefaultProducer capacityOrderStatusUpdateProducer;

    @Autowired
    private ICapacityCategoryService capacityCategoryService;

    @Autowired
    private CapacityCategoryCommonMapper categoryCommonMapper;

    @Autowired
    private CapacitySubBrandMapper capacitySubBrandMapper;

    @Autowired
    private ILbsOutRegionService lbsOutRegionService;

    /**
     * Holds runtime switches and recipients read on each call: the order-source convert button,
     * the alert phone number list and the alert webhook URL.
     */
    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private ICapacityShopRegionService capacityShopRegionService;

    @Autowired
    private CapacityTypeMapper capacityTypeMapper;

    /**
     * Link appended to the webhook balance alert; the empty default means the message is sent with
     * an empty link when the property is absent.
     */
    @Value("${capacity.account.url:}")
    public  String accountUrl;

    /**
     * SMS template code, sign name and keys are passed unchanged to DySmsHelper.sendSms for each
     * low-balance alert; all three default to empty strings.
     */
    @Value("${dyMsm.capacityAccountBalance.templateCode:}")
    private  String templateCode;

    @Value("${dyMsm.capacityAccountBalance.signName:}")
    private  String signName;

    @Value("${dyMsm.capacityAccountBalance.keys:}")
    private  String keys;

    /**
     * 查询运力列表
     *
     * @param page
     * @param command
     * @return
     */
    @Override
    public IPage<SearchCapacityVo> searchCapacity(Page<SearchCapacityVo> page, SearchCapacityCommand command) {
        // The page records come from the mapper's list query, which takes a copy of the filter
        // plus the page for pagination.
        SearchCapacityListCommand query = new SearchCapacityListCommand();
        BeanUtils.copyProperties(command, query);
        // The page object is passed in so the mapper query applies the requested offset and size;
        // only the list of records is kept from it.
        List<SearchCapacityVo> searchCapacityVos = baseMapper.searchCapacityList(page, query);
        LambdaQueryWrapper<Capacity> wrapper = new LambdaQueryWrapper<>();
        if (StringUtils.isNotEmpty(command.getName())) {
            wrapper.like(Capacity::getName, command.getName());
        }
        if (command.getCapacityTypeId() != null) {
            wrapper.eq(Capacity::getCapacityTypeId, command.getCapacityTypeId());
        }
        // The total is a separate count on the capacity table that applies only the name (fuzzy
        // match) and capacity type filters; the long result is narrowed to int for setTotal.
        Integer total = (int) count(wrapper);
        // Each returned row gets up to three more lookups: its region links, its agent-link count
        // and its owner agent. The queries therefore grow with page size, not with table size.
        for (SearchCapacityVo searchCapacityVo : searchCapacityVos) {
            //封装可用地址
            List<CapacityUseToRegion> capacityUseToRegions = capacityUseToRegionMapper.selectList(new LambdaQueryWrapper<CapacityUseToRegion>().eq(CapacityUseToRegion::getCapacityId, searchCapacityVo.getId()));
            // A capacity with no region links keeps useRegion unset rather than an empty string.
            if (capacityUseToRegions != null && capacityUseToRegions.size() > 0) {
                //获取地区code列表
                List<String> codes = capacityUseToRegions.stream().map(CapacityUseToRegion::getCode).collect(Collectors.toList());
                //获取地区全称
                List<String> labels = lbsRegionService.getFullNameByCodes(codes);
                //以逗号拼接地区全称
                StringBuilder stringBuilder = new StringBuilder();
                // Joins the full region names with commas and omits the separator after the last
                // index; for labels ["A","B","C"] the result is "A,B,C", and a single label yields
                // just that label.
                for (int i = 0; i <= labels.size() - 1; i++) {
                    stringBuilder.append(labels.get(i));
                    if (i != labels.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                //封装地区
                searchCapacityVo.setUseRegion(stringBuilder.toString());
            }
            //权限为代理商则返回可用代理商数
            if (CapacityPermissionEnum.AGENT.type.equals(searchCapacityVo.getPermission())) {
                // The agent count is filled only for AGENT permission; for other permissions
                // agentCount stays unset even if stale link rows exist.
                Integer agentCount = capacityUseToAgentMapper.selectCount(new LambdaQueryWrapper<CapacityUseToAgent>().eq(CapacityUseToAgent::getCapacityId, searchCapacityVo.getId()));
                searchCapacityVo.setAgentCount(agentCount);

            }
            //归属于代理商则返回归属代理商名
            if (searchCapacityVo.getOwner() != null && !CapacityOwnerTypeEnum.PLAT.flag.equals(searchCapacityVo.getOwner())) {
                Agent agent = agentService.getById(searchCapacityVo.getOwner());
                if (agent != null) {
                    searchCapacityVo.setOwnerAgentName(agent.getName());
                }
            } else {
                searchCapacityVo.setOwnerAgentName("平台");
            }
        }
        IPage<SearchCapacityVo> searchCapacityVoPage = new Page<>();
        searchCapacityVoPage.setRecords(searchCapacityVos);
        searchCapacityVoPage.setTotal(total);
        return searchCapacityVoPage;
    }

    /**
     * 新增运力
     *
     * @param command
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addCapacity(AddOrUpdateCapacityCommand command) {
        // Runs in one transaction (rollback on any exception), so a failing link insert also
        // removes the capacity row saved just before it.
        Capacity capacity = new Capacity();
        BeanUtils.copyProperties(command, capacity);
        capacity.setCreateTime(new Date());
        // New capacities start ENABLED whatever the command says, because the enabled status is
        // set after the property copy.
        capacity.setUpdateTime(new Date());
        //默认启用
        capacity.setEnabled(CapacityEnabledEnum.ENABLED.status);
        // Saving must come before the link inserts because save fills capacity.getId(), which
        // every region and agent link row stores.
        this.save(capacity);
        //插入可用城市
        if (command.getUseRegionCodeList() != null && command.getUseRegionCodeList().size() != 0) {
            // Region links are written for every permission type; a null or empty code list writes
            // none.
            addCapacityUseRegion(command.getUseRegionCodeList(), capacity.getId());
        }

        //权限为代理商且代理商列表不为空，则插入代理商
        if (CapacityPermissionEnum.AGENT.type.equals(command.getPermission()) && command.getAgentIdList() != null && command.getAgentIdList().size() != 0) {
            // Agent links are written only when permission is AGENT, so agent ids sent with
            // another permission are dropped.
            addCapacityUseAgent(command.getAgentIdList(), capacity.getId());
        }
    }

    /**
     * 获取运力详情
     *
     * @param capacityId
     * @return
     */
    @Override
    public CapacityDetailVo getDetail(Long capacityId) {
        // The capacity must exist: Spring's BeanUtils.copyProperties rejects a null source, so an
        // unknown id fails here.
        Capacity capacity = this.getById(capacityId);
        CapacityDetailVo capacityDetailVo = new CapacityDetailVo();
        BeanUtils.copyProperties(capacity, capacityDetailVo);

        //设置可用地区
        List<CapacityUseToRegion> capacityUseToRegions = capacityUseToRegionMapper.selectList(new LambdaQueryWrapper<CapacityUseToRegion>().eq(CapacityUseToRegion::getCapacityId, capacityDetailVo.getId()));
        if (capacityUseToRegions != null && capacityUseToRegions.size() > 0) {
            //获取地区code列表
            List<String> codes = capacityUseToRegions.stream().map(CapacityUseToRegion::getCode).collect(Collectors.toList());
            // Unlike searchCapacity, the detail returns the raw region codes (for an edit form)
            // rather than joined full names; with no links the list stays unset.
            capacityDetailVo.setUseRegionCodeList(codes);
        }
        //如果为代理商则设置代理商id列表
        if (CapacityPermissionEnum.AGENT.type.equals(capacityDetailVo.getPermission())) {
            // Agent ids are loaded only for AGENT permission, so link rows left from an earlier
            // permission are not shown.
            List<CapacityUseToAgent> capacityUseToAgents = capacityUseToAgentMapper.selectList(new LambdaQueryWrapper<CapacityUseToAgent>().eq(CapacityUseToAgent::getCapacityId, capacityDetailVo.getId()));
            if (capacityUseToAgents != null && capacityUseToAgents.size() != 0) {
                List<Long> agentIdList = capacityUseToAgents.stream().map(CapacityUseToAgent::getAgentId).collect(Collectors.toList());
                capacityDetailVo.setPermissionAgentIdList(agentIdList);
            }
        }

        return capacityDetailVo;
    }

    /**
     * 更新运力信息
     *
     * @param command
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateCapacity(AddOrUpdateCapacityCommand command) {
        // The command is copied over the loaded row with Spring's BeanUtils, which copies null
        // properties too, so any field left null in the command overwrites the stored value. The
        // id must refer to an existing row.
        Capacity capacity = this.getById(command.getId());
        BeanUtils.copyProperties(command, capacity);
        this.updateById(capacity);
        //删除该运力所有可用地址
        LambdaQueryWrapper<CapacityUseToRegion> regionWrapper = new LambdaQueryWrapper<>();
        regionWrapper.eq(CapacityUseToRegion::getCapacityId, capacity.getId());
        capacityUseToRegionMapper.delete(regionWrapper);
        //重新添加可用地址
        if (command.getUseRegionCodeList() != null && command.getUseRegionCodeList().size() != 0) {
            addCapacityUseRegion(command.getUseRegionCodeList(), capacity.getId());
        }
        //删除该运力所有可用代理商
        LambdaQueryWrapper<CapacityUseToAgent> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(CapacityUseToAgent::getCapacityId, capacity.getId());
        capacityUseToAgentMapper.delete(wrapper);
        //如果权限为代理商再次添加
        if (CapacityPermissionEnum.AGENT.type.equals(command.getPermission()) && command.getAgentIdList() != null && command.getAgentIdList().size() != 0) {
            addCapacityUseAgent(command.getAgentIdList(), capacity.getId());
        }

    }

    /**
     * 停用
     *
     * @param capacityId
     */
    @Override
    public void stop(Long capacityId) {
        // Only the enabled flag changes; the capacity id must exist because the loaded row is used
        // without a null check. startUse below is the exact reverse.
        Capacity capacity = this.getById(capacityId);
        capacity.setEnabled(CapacityEnabledEnum.UNENABLED.status);
        this.updateById(capacity);
    }

    /**
     * 启用
     *
     * @param capacityId
     */
    @Override
    public void startUse(Long capacityId) {
        Capacity capacity = this.getById(capacityId);
        capacity.setEnabled(CapacityEnabledEnum.ENABLED.status);
        this.updateById(capacity);
    }

    /**
     * 同步账户余额
     *
     * @return
     */
    @Override
    public Boolean syncAmount(Long capacityId) {
        Capacity capacity = this.getById(capacityId);
        // The factory picks the provider implementation from the capacity type id and sub brand;
        // the same pair is used by every dispatch in this class.
        InternalCapacityService capacityService = InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(), capacity.getCapacitySubBrand());
        BigDecimal bigDecimal = null;
        try {
            // Any provider exception is only printed and logged, so the caller just sees false and
            // gets no detail.
            bigDecimal = capacityService.queryAccountBalance(capacityId);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("同步账户余额失败！");
        }
        // A null balance (failure or no answer) returns false and writes nothing; a value is
        // persisted and returns true.
        if (bigDecimal != null) {
            capacity.setBalance(bigDecimal);
            this.updateById(capacity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取可用运力并计价
     *
     * @param command
     * @return
     */
    @Override
    public List<CapacityValuationVo> getUsableAndValuation(GetUsableAndValuationCommand command) {
        // Starts with the customer's usable capacities, prices each one in parallel through its
        // provider, and returns only the quotes with a positive total.
        List<CapacityValuationVo> capacityValuationVos = new ArrayList<>();
        // The send address code drives region and permission matching, while the send city code is
        // used only for the SHUNFENG city check inside getUsableCapacity.
        List<CapacityVo> usableCapacity = getUsableCapacity(command.getCustomerId(), command.getStoreId(), command.getSendAddressQuery().getCode(), command.getSendCityCode());
        if (!CollectionUtils.isEmpty(usableCapacity)) {
            // Thread names carry the customer id and a counter, so log lines from one valuation
            // run can be grouped.
            ThreadFactory namedThreadFactory = new ThreadFactoryBuilder()
                    .setNameFormat("valuation-pool-" + command.getCustomerId() + "-%d").build();
            //Common Thread Pool
            ExecutorService pool = new MdcThreadPoolExecutor(0, usableCapacity.size(),
                    0L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<>(1), namedThreadFactory, new ThreadPoolExecutor.AbortPolicy());
            ArrayList<Future<CapacityValuationVo>> futures = new ArrayList<>();
            //异步计价
            usableCapacity.forEach(vo -> {
                Future<CapacityValuationVo> submit = pool.submit(() -> {
                    CapacityTypeEnum.idOf(vo.getCapacityTypeId());
                    log.info("并发计价线程名：{}-----运力id：{}---运力品牌为：{}", Thread.currentThread().getName(), vo.getId(), CapacityTypeEnum.idOf(vo.getCapacityTypeId().longValue()).name);
                    CapacityValuationVo capacityValuationVo = new CapacityValuationVo();
                    capacityValuationVo.setDefaultCheck(vo.getDefaultCheck());
                    capacityValuationVo.setCapacityId(vo.getId());
                    capacityValuationVo.setCanUseCoupon(vo.getCanUseCoupon());
                    capacityValuationVo.setCapacityName(vo.getName());
                    CapacityTypeEnum typeEnum = CapacityTypeEnum.idOf(vo.getCapacityTypeId());
                    capacityValuationVo.setCapacityTypeEnum(typeEnum);
                    capacityValuationVo.setCapacityLogo(vo.getLogo());
                    // The flag tells the caller whether the quote comes from an own capacity bound
                    // to the store or from a platform capacity.
                    if (vo.getOwnIs()) {
                        capacityValuationVo.setCapacityFlag(CapacityFlagEnum.OWN.flag);
                    } else {
                        capacityValuationVo.setCapacityFlag(CapacityFlagEnum.PLATFROM.flag);
                    }
                    // The catch covers all command building and the provider call, so one failing
                    // capacity is logged and dropped without failing the others.
                    try {
                        InterValuationCommand valuationCommand = new InterValuationCommand();
                        // Properties with matching names are copied first; coordinates are then
                        // set explicitly because they sit inside the nested send and shipping
                        // address objects.
                        BeanUtils.copyProperties(command, valuationCommand);
                        valuationCommand.setCapacityId(vo.getId());
                        valuationCommand.setReceiverLng(command.getShippingAddressQuery().getLongitude());
                        valuationCommand.setReceiverLat(command.getShippingAddressQuery().getLatitude());
                        valuationCommand.setSendLng(command.getSendAddressQuery().getLongitude());
                        valuationCommand.setSendLat(command.getSendAddressQuery().getLatitude());
                        //设置门店id
                        Store store = storeService.getById(command.getStoreId());
                        if (store != null) {
                            valuationCommand.setStoreName(store.getStoreName());
                            valuationCommand.setStoreNo(store.getStoreNo());
                            valuationCommand.setStoreId(store.getId());
                        }
                        // The provider's shop number exists only where this store was registered
                        // with this capacity; otherwise shopId is left unset.
                        if (command.getStoreId() != null) {
                            //设置运力门店no
                            CapacityStore capacityStore = capacityStoreService.getByStoreIdAndCapacityId(command.getStoreId(), vo.getId());
                            if (capacityStore != null) {
                                valuationCommand.setShopId(capacityStore.getCapacityStoreNo());
                            }
                        }

                        // 设置品类
                        if (command.getCategoryId() != null) {
                            CapacityCategory transform = capacityCategoryService.transform(vo.getCapacityTypeId(), command.getCategoryId());
                            if (transform != null) {
                                valuationCommand.setCategoryCode(transform.getCategoryCode());
                            }
                        }

                        // Own capacities need the binding parameter stored for this store and
                        // capacity so the provider call uses the store's own account.
                        if (vo.getOwnIs()) {
                            //设置自运力绑定参数
                            CapacityOwn capacityOwn = capacityOwnService.getByStoreIdAndCapacityId(command.getStoreId(), vo.getId());
                            if (capacityOwn != null) {
                                valuationCommand.setOwnParam(capacityOwn.getBindingParam());
                            }
                        }
                        //设置始发地城市编码
                        if (StringUtils.isNotEmpty(command.getSendCityCode())) {
                            LbsOutRegion regionByCodeAndType = lbsOutRegionService.getOutRegionByCodeAndType(command.getSendCityCode(), vo.getCapacityTypeId().intValue());
                            if (regionByCodeAndType != null) {
                                valuationCommand.setSendCityCode(regionByCodeAndType.getCode());
                            }
                        }
                        // 设置目的地城市编码
                        if (StringUtils.isNotEmpty(command.getReceiverCityCode())) {
                            LbsOutRegion regionByCodeAndType = lbsOutRegionService.getOutRegionByCodeAndType(command.getReceiverCityCode(), vo.getCapacityTypeId().intValue());
                            if (regionByCodeAndType != null) {
                                valuationCommand.setReceiverCityCode(regionByCodeAndType.getCode());
                            }
                        }

                        //查询客户是否设置了骑手类型为汽车
                        if (checkRiderTypeIsCar(command.getCustomerId())) {
                            valuationCommand.setRiderTypeEnum(CapacityRiderTypeEnum.CAR);
                        }

                        //设置订单来源
                        if (command.getDeliveryDemandPlatformId() != null) {
                            DeliveryDemandPlatformEnum platformEnum = DeliveryDemandPlatformEnum.getByValue(command.getDeliveryDemandPlatformId());
                            valuationCommand.setDeliveryDemandPlatform(platformEnum.name);
                            // The Redis switch chooses the mapping table: a stored value Commons
                            // Lang reads as true ("true", "on" or "yes", any case) uses the
                            // special mapping, and a missing or other value uses the normal one.
                            Object button = redisUtil.get("CAPACITY_ORDER_SOURCE_CONVERT_BUTTON");
                            if (button != null && BooleanUtils.toBoolean(button.toString())) {
                                CapacityOrderSourceSpecialMappingEnum source = CapacityOrderSourceSpecialMappingEnum.of(platformEnum, CapacityTypeEnum.idOf(vo.getCapacityTypeId()));
                                if (source != null) {
                                    valuationCommand.setDeliveryDemandPlatform(source.platformCode);
                                }
                            } else {
                                CapacityOrderSourceMappingEnum source = CapacityOrderSourceMappingEnum.of(platformEnum, CapacityTypeEnum.idOf(vo.getCapacityTypeId()));
                                if (source != null) {
                                    valuationCommand.setDeliveryDemandPlatform(source.platformCode);
                                }
                            }
                        } else {
                            // Orders with no source platform are sent as manual orders ("手工单"),
                            // except for the ELE type, which gets an empty string.
                            valuationCommand.setDeliveryDemandPlatform("手工单");
                            //饿了么的手工单传空
                            if (vo.getCapacityTypeId().equals(CapacityTypeEnum.ELE.id)) {
                                valuationCommand.setDeliveryDemandPlatform("");
                            }
                        }
                        //计算报价
                        InternalValuationResult valuationResult = InternalCapacityServiceFactory.create(typeEnum.id, vo.getCapacitySubBrand()).valuation(valuationCommand);
                        if (valuationResult != null && valuationResult.getTotalAmount() != null) {
                            capacityValuationVo.setTotalAmount(valuationResult.getTotalAmount());
                            capacityValuationVo.setCostDetailVos(valuationResult.getCostDetailVos());
                            capacityValuationVo.setValuationInfo(valuationResult.getValuationInfo());
                            capacityValuationVo.setTotalDistance(valuationResult.getTotalDistance());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.warn("{}品牌的id为{}的运力计价失败，请检查，错误为ABD{}！", CapacityTypeEnum.idOf(vo.getCapacityTypeId().longValue()), vo.getId(), e.getMessage(), e);
                    }
                    return capacityValuationVo;
                });
                futures.add(submit);
            });
            //同步拿到结果
            for (Future<CapacityValuationVo> future : futures) {
                try {
                    CapacityValuationVo valuationVo = future.get();
                    // Only totals strictly above zero are kept: 12.50 passes, while 0.00,
                    // negatives and failed valuations (null total) are dropped. An interrupted or
                    // failed future is logged and skipped.
                    if (valuationVo != null && valuationVo.getTotalAmount() != null && valuationVo.getTotalAmount().compareTo(new BigDecimal("0.00")) > 0) {
                        capacityValuationVos.add(valuationVo);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    log.warn("计价过程出错，错误为：" + e.getMessage(), e);
                }
            }
        }
        return capacityValuationVos;
    }

    @Override
    public List<CapacityVo> getUsableNeedCreateStorePlatformCapacity(Long customerId, Long agentId, String regionCode) {
        // Keeps the platform capacities whose needCreateStore flag is true;
        // getNotNeedCreateStorePlatformCapacity returns the complementary set.
        List<CapacityVo> usablePlatformCapacityList = getUsablePlatformCapacity(customerId, agentId, regionCode);
        return usablePlatformCapacityList.stream().filter(CapacityVo::getNeedCreateStore).collect(Collectors.toList());
    }

    /**
     * 获取可用的运力列表
     *
     * @param customerId
     * @param agentId
     * @return
     */
    @Override
    public List<Capacity> getUsableCapacityOfCustomer(Long customerId, Long agentId) {

        // Unions the agent, nationwide and customer capacity lists without removing duplicates, so
        // a capacity found in two lists appears twice. Only capacities that support platform or
        // own delivery are kept.
        List<Capacity> usableCapacityList = new ArrayList<>();
        //代理商可用运力
        if (agentId != null) {
            // The agent query is skipped when the customer has no agent.
            List<Capacity> list1 = capacityMapper.getCapacityByAgent(agentId);
            usableCapacityList.addAll(list1);
        }
        //全国可用运力
        List<Capacity> list2 = capacityMapper.getCapacityByPermission();
        usableCapacityList.addAll(list2);
        //客户可用运力
        List<Capacity> list3 = capacityMapper.getCapacityByCustomer(customerId);
        usableCapacityList.addAll(list3);
        return usableCapacityList
                .stream()
                .filter(capacity -> CapacitySupportPlatformEnum.SUPPORT.value.equals(capacity.getPlatfromStatus()) ||
                        CapacitySupportOwnEnum.SUPPORT.value.equals(capacity.getOwnStatus()))
                .collect(Collectors.toList());
    }

    /**
     * 获取用户使用中，在当前地址下可用的、可接外卖订单的平台运力
     *
     * @param customerId 用户id
     * @param agentId    用户的代理商
     * @param regionCode 地址code
     * @return
     */
    @Override
    public List<CapacityVo> getUsablePlatformCapacity(Long customerId, Long agentId, String regionCode) {

        //获取可用地址的可用运力
        List<Capacity> regionUsableCapacityList = getUsableCapacityOfRegion(regionCode);
        // Region coverage is checked first; when nothing covers the region the method returns an
        // empty list without the customer and agent queries. An unknown region code throws from
        // getUpRegionCodes.
        if (!CollectionUtils.isEmpty(regionUsableCapacityList)) {
            //客户可用运力
            List<Capacity> customerUsableCapacityList = capacityMapper.getCapacityByCustomer(customerId);
            //代理商可用运力
            List<Capacity> agentUsableCapacityList = capacityMapper.getCapacityByAgent(agentId);
            //用户实际可用运力列表
            List<CapacityVo> usablePlatformCapacityList = new ArrayList<>();
            // Only capacities that support platform orders are considered, and each must also pass
            // its permission scope. For example, capacity 7 with AGENT permission is kept only if
            // id 7 is in the agent's list.
            for (Capacity capacity : regionUsableCapacityList) {
                //外卖运力
                if (CapacitySupportPlatformEnum.SUPPORT.value.equals(capacity.getPlatfromStatus())) {
                    boolean isUsable = false;
                    CapacityPermissionEnum userPermissionType = CapacityPermissionEnum.of(capacity.getPermission());
                    switch (userPermissionType) {
                        case NATIONWIDE:
                            //全国可用
                            isUsable = true;
                            break;
                        case AGENT:
                            if (!CollectionUtils.isEmpty(agentUsableCapacityList)) {
                                for (Capacity agentUsableCapacity : agentUsableCapacityList) {
                                    if (capacity.getId().equals(agentUsableCapacity.getId())) {
                                        //代理商可用
                                        isUsable = true;
                                        break;
                                    }
                                }
                            }
                            break;
                        case CUSTOMER:
                            if (!CollectionUtils.isEmpty(customerUsableCapacityList)) {
                                for (Capacity customerUsableCapacity : customerUsableCapacityList) {
                                    if (capacity.getId().equals(customerUsableCapacity.getId())) {
                                        //客户可用
                                        isUsable = true;
                                        break;
                                    }
                                }
                            }
                            break;
                        // Permissions other than the three handled leave isUsable false, so such
                        // capacities are never offered.
                        default:
                            break;
                    }
                    if (isUsable) {
                        // The result is a list of CapacityVo views, which the availability
                        // pipeline then filters further and flags.
                        usablePlatformCapacityList.add(CapacityVo.createOfCapacity(capacity));
                    }
                }
            }
            return usablePlatformCapacityList;
        } else {
            return new ArrayList<>();
        }
    }

    private List<CapacityVo> getNotNeedCreateStorePlatformCapacity(Long customerId, Long agentId, String regionCode) {
        // Platform capacities usable without a store-specific registration; together with the
        // store's need-create-store list these form the platform part of getUsableCapacity.
        return this.getUsablePlatformCapacity(customerId, agentId, regionCode)
                .stream()
                .filter(capacityVo -> !capacityVo.getNeedCreateStore())
                .collect(Collectors.toList());
    }

    /**
     * 判断某个运力是否可用
     *
     * @param customerId
     * @param agentId
     * @param regionCode
     * @return
     */
    @Override
    public boolean canUseCapacity(Long customerId, Long agentId, String regionCode, Long capacityId) {

        // The mapper returns the capacity only if it is linked to the region or one of the codes
        // getUpRegionCodes returns for it; null means not offered there.
        Capacity capacity = capacityMapper.getCapacityByIdAndRegionCodes(capacityId, getUpRegionCodes(regionCode));
        if (capacity == null) {
            return false;
        }
        // Only a capacity explicitly marked NOT_SUPPORT is rejected here; any other platform
        // status goes on to the permission check.
        if (CapacitySupportPlatformEnum.NOT_SUPPORT.value.equals(capacity.getPlatfromStatus())) {
            return false;
        }
        // Nationwide capacities need no link row; agent and customer scopes need a link row
        // matching both this capacity and the given agent or customer id.
        if (CapacityPermissionEnum.NATIONWIDE.type.equals(capacity.getPermission())) {
            //全国范围
            return true;
        } else if (CapacityPermissionEnum.AGENT.type.equals(capacity.getPermission())) {
            //代理商范围
            LambdaQueryWrapper<CapacityUseToAgent> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(CapacityUseToAgent::getCapacityId, capacity.getId());
            queryWrapper.eq(CapacityUseToAgent::getAgentId, agentId);
            List<CapacityUseToAgent> list = capacityUseToAgentMapper.selectList(queryWrapper);
            return !CollectionUtils.isEmpty(list);
        } else if (CapacityPermissionEnum.CUSTOMER.type.equals(capacity.getPermission())) {
            //客户范围
            LambdaQueryWrapper<CapacityUseToCustomer> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(CapacityUseToCustomer::getCapacityId, capacity.getId());
            queryWrapper.eq(CapacityUseToCustomer::getCustomerId, customerId);
            List<CapacityUseToCustomer> list = capacityUseToCustomerMapper.selectList(queryWrapper);
            return !CollectionUtils.isEmpty(list);
        } else {
            return false;
        }
    }

    /**
     * 根据地区code 查询该地区可用运力
     *
     * @param regionCode
     * @return
     */
    private List<Capacity> getUsableCapacityOfRegion(String regionCode) {
        //获取地区的所有上级地区
        List<String> regionCodes = getUpRegionCodes(regionCode);

        //查询这些地区的可用运力
        LambdaQueryWrapper<CapacityUseToRegion> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(CapacityUseToRegion::getCode, regionCodes);
        // Matches capacities linked to any code in the list that getUpRegionCodes returns for the
        // region, not just the exact code.
        return capacityMapper.getCapacityByRegionCodes(regionCodes);
    }

    private List<String> getUpRegionCodes(String regionCode) {
        // An unknown or empty region code throws "地址码异常" (address code error) instead of returning
        // no capacities, so callers get an error rather than an empty list.
        List<String> treeByCode = lbsRegionService.getTreeByCode(regionCode);
        if (CollectionUtils.isEmpty(treeByCode)) {
            throw new JeecgBootException("地址码异常");
        }
        return treeByCode;
    }

    /**
     * Builds the final usable list in stages: platform capacities, store-specific capacities, the
     * customer's shield, car and default preferences, then the SHUNFENG city check.
     */
    private List<CapacityVo> getUsableCapacity(Long customerId, Long storeId, String addressCode, String cityCode) {
        //获取可用运力
        Customer customer = customerService.getById(customerId);
        // A missing customer throws with the id in the message; the customer's agent id feeds the
        // agent permission check.
        if (customer == null) {
            throw new JeecgBootException("未找到用户，用户ID为 " + customerId);
        }
        List<CapacityVo> usableCapacity = new ArrayList<>();
        // Platform capacities that need no store registration are usable with or without a store.
        List<CapacityVo> capacityVoList = getNotNeedCreateStorePlatformCapacity(customer.getId(), customer.getAffiliatedAgentId(), addressCode);
        log.info("获取不需要创建门店的平台运力： " + capacityListToString(capacityVoList));
        // With a store, two more sources join: platform capacities registered for this store and
        // own capacities bound to it.
        if (storeId != null) {
            //该门店可用需创建门店的运力
            List<CapacityVo> capacityVoList1 = capacityStoreService.getUsableNeedCreateStorePlatformCapacityForStore(storeId);
            log.info("获取需要创建门店的平台运力： " + capacityListToString(capacityVoList1));
            //该门店可用自运力
            List<CapacityVo> capacityVoList2 = capacityOwnService.getUsableOwnCapacityForStore(storeId);
            log.info("获取门店绑定的自运力： " + capacityListToString(capacityVoList2));
            // When an own capacity shares an id with a platform one, the own entry wins. For
            // example, platform ids [3, 5] and own ids [5] give [3] followed by own 5, so id 5
            // appears once, as own.
            if (!CollectionUtils.isEmpty(capacityVoList2)) {

                List<Long> ownCapacityIdList = capacityVoList2.stream().map(Capacity::getId).collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(capacityVoList)) {
                    for (CapacityVo capacityVo : capacityVoList) {
                        //如果自运力里面没有，才能添加
                        if (!ownCapacityIdList.contains(capacityVo.getId())) {
                            usableCapacity.add(capacityVo);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(capacityVoList1)) {
                    for (CapacityVo capacityVo : capacityVoList1) {
                        //如果自运力里面没有，才能添加
                        if (!ownCapacityIdList.contains(capacityVo.getId())) {
                            usableCapacity.add(capacityVo);
                        }
                    }
                }
                // Own capacities are appended after the platform ones, which fixes their place in
                // the list and in the valuation order.
                usableCapacity.addAll(capacityVoList2);
                log.info("有绑定自运力的情况下的可用运力： " + capacityListToString(usableCapacity));
            } else {
                if (!CollectionUtils.isEmpty(capacityVoList)) {
                    usableCapacity.addAll(capacityVoList);
                }
                if (!CollectionUtils.isEmpty(capacityVoList1)) {
                    usableCapacity.addAll(capacityVoList1);
                }
                log.info("无绑定自运力的情况下的可用运力： " + capacityListToString(usableCapacity));
            }
        } else {
            // Without a store only the no-store platform capacities remain, because the
            // store-registered and own capacities both depend on a store.
            if (!CollectionUtils.isEmpty(capacityVoList)) {
                usableCapacity.addAll(capacityVoList);
            }
            log.info("无门店情况下的可用运力： " + capacityListToString(usableCapacity));
        }
        // The preference config must be non-null because its lists are read directly; each filter
        // runs only when its list is non-empty.
        if (!CollectionUtils.isEmpty(usableCapacity)) {
            CapacityPreferenceVo capacityPreference = capacityPreferenceConfigService.findCapacityPreferenceConfig(customerId);
            // Shielding by capacity type removes every capacity of a blocked type, for example all
            // capacities of one brand.
            if (!CollectionUtils.isEmpty(capacityPreference.getShieldCapacityTypeIdList())) {
                List<Long> typeIdList = capacityPreference.getShieldCapacityTypeIdList();
                usableCapacity = usableCapacity.stream().filter(capacityVo -> !typeIdList.contains(capacityVo.getCapacityTypeId())).collect(Collectors.toList());
                log.info("屏蔽部分运力平台后的可用运力： " + capacityListToString(usableCapacity));
            }


            // Shielding by id removes individual capacities after the type filter.
            if (!CollectionUtils.isEmpty(capacityPreference.getShieldCapacityIdList())) {
                List<Long> capacityIdList = capacityPreference.getShieldCapacityIdList();
                usableCapacity = usableCapacity.stream().filter(capacityVo -> !capacityIdList.contains(capacityVo.getId())).collect(Collectors.toList());
                log.info("屏蔽部分运力后的可用运力： " + capacityListToString(usableCapacity));
            }
            //设置了骑手类型为汽车
            if (!CollectionUtils.isEmpty(capacityPreference.getRiderTypeList()) && CapacityRiderTypeEnum.CAR.type.equals(capacityPreference.getRiderTypeList().get(0))) {
                usableCapacity = usableCapacity.stream().filter(capacityVo -> {
                    return capacityVo.getCapacityTypeId().equals(CapacityTypeEnum.PAOTUI365.id) || capacityVo.getCapacityTypeId().equals(CapacityTypeEnum.SHANSONG.id) || capacityVo.getCapacityTypeId().equals(CapacityTypeEnum.SHUNFENG.id);
                }).collect(Collectors.toList());
                log.info("设定骑手类型为汽车后的可用运力： " + capacityListToString(usableCapacity));
            }
            // Default selection by type or by id sets defaultCheck on the list's vo objects; the
            // valuation copies this flag into each quote.
            if (!CollectionUtils.isEmpty(capacityPreference.getDefaultCapacityTypeIdList())) {
                List<Long> typeIdList = capacityPreference.getDefaultCapacityTypeIdList();
                for (CapacityVo capacityVo : usableCapacity) {
                    if (typeIdList.contains(capacityVo.getCapacityTypeId())) {
                        capacityVo.setDefaultCheck(true);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(capacityPreference.getDefaultCapacityIdList())) {
                List<Long> capacityIdList = capacityPreference.getDefaultCapacityIdList();
                for (CapacityVo capacityVo : usableCapacity) {
                    if (capacityIdList.contains(capacityVo.getId())) {
                        capacityVo.setDefaultCheck(true);
                    }
                }
            }
        }

        //如果顺丰，但并没有开通该地区则过滤 自运力顺丰不过滤
        if (!CollectionUtils.isEmpty(usableCapacity)) {
            usableCapacity = usableCapacity.stream().filter(capacityVo -> {
                if (capacityVo.getCapacityTypeId().equals(CapacityTypeEnum.SHUNFENG.id) && !capacityVo.getOwnIs()) {
                    return isSupportShunfengCapacity(cityCode, capacityVo.getId());
                }
                return true;
            }).collect(Collectors.toList());
            log.info("根据顺丰开通城市过滤后的可用运力： " + capacityListToString(usableCapacity));
        }

        log.info("最终可用运力： " + capacityListToString(usableCapacity));
        return usableCapacity;
    }

    /**
     * 返回运力信息
     *
     * @param capacityVos
     * @return
     */
    private String capacityListToString(List<CapacityVo> capacityVos) {
        // Builds a log line such as "运力数：2 运力详情： 3:A, 5:B(自)", where (自) marks an own capacity; an
        // empty or null list gives "无运力".
        if (!CollectionUtils.isEmpty(capacityVos)) {
            String capacityDetail = capacityVos
                    .stream()
                    .map(capacityVo -> {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(capacityVo.getId());
                        stringBuilder.append(":");
                        stringBuilder.append(capacityVo.getName());
                        if (capacityVo.getOwnIs()) {
                            stringBuilder.append("(自)");
                        }
                        return stringBuilder.toString();
                    })
                    .collect(Collectors.joining(", "));

            StringBuilder sb = new StringBuilder();
            sb.append("运力数：").append(capacityVos.size()).append(" 运力详情： ").append(capacityDetail);
            return sb.toString();
        }
        return "无运力";
    }

    /**
     * An empty city code returns false without a query, so a SHUNFENG platform capacity is dropped
     * when the send city is unknown.
     */
    private boolean isSupportShunfengCapacity(String cityCode, Long capacityId) {
        LambdaQueryWrapper<CapacityShopRegion> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(CapacityShopRegion::getCapacityId, capacityId);
        if (StringUtils.isNotEmpty(cityCode)) {
            queryWrapper.eq(CapacityShopRegion::getCode, cityCode);
            List<CapacityShopRegion> shops = capacityShopRegionService.list(queryWrapper);
            return !CollectionUtils.isEmpty(shops);
        }
        return false;
    }

    /**
     * 创建订单
     *
     * @param command
     * @return
     */
    @Override
    public CreateOrderVo createOrder(CapacityCreateOrderCommand command) {

        log.info("command:{}", JSON.toJSONString(command));
        // The capacity must exist because its type id and sub brand are read without a null check;
        // they also choose the provider below.
        Capacity capacity = getById(command.getCapacityId());
        InterCreateOrderCommand createOrderCommand = new InterCreateOrderCommand();
        BeanUtils.copyProperties(command, createOrderCommand);
        // The raw send city code is the default; it is replaced further down when a
        // provider-specific city mapping exists.
        createOrderCommand.setCityCode(command.getSendCityCode());
        createOrderCommand.setDeliveryServiceCode(capacity.getCapacitySubBrand());
        createOrderCommand.setStoreNo(command.getStoreNo());
        // Platform orders carry the provider's shop number for the store. Own orders instead carry
        // the binding parameter set further down.
        if (command.getStoreId() != null && CapacityFlagEnum.PLATFROM.equals(command.getFlagEnum())) {
            //设置运力门店id
            CapacityStore capacityStore = capacityStoreService.getByStoreIdAndCapacityId(command.getStoreId(), capacity.getId());
            if (capacityStore != null) {
                createOrderCommand.setShopId(capacityStore.getCapacityStoreNo());
            }
        }
        // 设置品类
        if (command.getCategoryId() != null) {
            CapacityCategory transform = capacityCategoryService.transform(capacity.getCapacityTypeId(), command.getCategoryId());
            if (transform != null) {
                createOrderCommand.setCategoryCode(transform.getCategoryCode());
                createOrderCommand.setCategoryName(transform.getCategoryName());
            } else {
                CapacityCategoryCommon categoryCommon = categoryCommonMapper.selectById(command.getCategoryId());
                if (categoryCommon != null) {
                    createOrderCommand.setCategoryName(categoryCommon.getCategoryName());
                }
            }
        }
        // Uses the same order-source rules as valuation, so a quote and the order created from it
        // present the same source to the provider.
        if (command.getDeliveryDemandPlatformEnum() != null) {
            createOrderCommand.setDeliveryDemandPlatform(command.getDeliveryDemandPlatformEnum().name);
            Object button = redisUtil.get("CAPACITY_ORDER_SOURCE_CONVERT_BUTTON");
            if (button != null && BooleanUtils.toBoolean(button.toString())) {
                CapacityOrderSourceSpecialMappingEnum source = CapacityOrderSourceSpecialMappingEnum.of(command.getDeliveryDemandPlatformEnum(), CapacityTypeEnum.idOf(capacity.getCapacityTypeId()));
                if (source != null) {
                    createOrderCommand.setDeliveryDemandPlatform(source.platformCode);
                }
            } else {
                CapacityOrderSourceMappingEnum source = CapacityOrderSourceMappingEnum.of(command.getDeliveryDemandPlatformEnum(), CapacityTypeEnum.idOf(capacity.getCapacityTypeId()));
                if (source != null) {
                    createOrderCommand.setDeliveryDemandPlatform(source.platformCode);
                }
            }
        } else {
            createOrderCommand.setDeliveryDemandPlatform("手工单");
            //饿了么的手工单传空
            if (capacity.getCapacityTypeId().equals(CapacityTypeEnum.ELE.id)) {
                createOrderCommand.setDeliveryDemandPlatform("");
            }
        }
        //设置始发城市code
        if (StringUtils.isNotEmpty(command.getSendCityCode())) {
            LbsOutRegion regionByCodeAndType = lbsOutRegionService.getOutRegionByCodeAndType(command.getSendCityCode(), capacity.getCapacityTypeId().intValue());
            if (regionByCodeAndType != null) {
                createOrderCommand.setCityCode(regionByCodeAndType.getCode());
            }
        }
        // The binding parameter is looked up by the command's store and capacity ids; when no
        // binding exists the own order goes out without it.
        if (CapacityFlagEnum.OWN.equals(command.getFlagEnum())) {
            //设置自运力绑定参数
            CapacityOwn capacityOwn = capacityOwnService.getByStoreIdAndCapacityId(command.getStoreId(), command.getCapacityId());
            if (capacityOwn != null) {
                createOrderCommand.setOwnParam(capacityOwn.getBindingParam());
            }
        }

        //查询客户是否设置了骑手类型为汽车
        if (checkRiderTypeIsCar(command.getCustomerId())) {
            createOrderCommand.setRiderTypeEnum(CapacityRiderTypeEnum.CAR);
        }


        // Returns the provider's result as is; provider errors propagate to the caller.
        CreateOrderVo orderVo = InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(), capacity.getCapacitySubBrand()).createOrder(createOrderCommand);
        return orderVo;
    }


    /**
     * 刷新订单
     *
     * @param command
     */
    @Override
    public RefreshOrderStatusVo refreshOrder(RefreshCapacityOrderStatusCommand command) {
        // Refresh, finish, cancel, rider location and rider-cancel agreement share one pattern:
        // copy the command, add the own binding parameter for own orders, and dispatch to the
        // capacity's provider.
        Capacity capacity = getById(command.getCapacityId());
        InterRefreshCapacityOrderStatusCommand interRefreshCapacityOrderStatusCommand = new InterRefreshCapacityOrderStatusCommand();
        BeanUtils.copyProperties(command, interRefreshCapacityOrderStatusCommand);
        if (CapacityFlagEnum.OWN.equals(command.getFlagEnum())) {
            //设置自运力绑定参数
            CapacityOwn capacityOwn = capacityOwnService.getByStoreIdAndCapacityId(command.getStoreId(), command.getCapacityId());
            if (capacityOwn != null) {
                interRefreshCapacityOrderStatusCommand.setOwnParam(capacityOwn.getBindingParam());
            }
        }
        return InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(), capacity.getCapacitySubBrand()).refreshOrderStatus(interRefreshCapacityOrderStatusCommand);
    }

    /**
     * 实际完成订单
     *
     * @param command
     * @return void
     */
    @Override
    public void finishOrder(CapacityFinishOrderCommand command) {
        // Has no return value; provider exceptions propagate to the caller.
        Capacity capacity = getById(command.getCapacityId());
        InterFinishOrderCommand finishOrderCommand = new InterFinishOrderCommand();
        BeanUtils.copyProperties(command, finishOrderCommand);
        if (CapacityFlagEnum.OWN.equals(command.getFlagEnum())) {
            //设置自运力绑定参数
            CapacityOwn capacityOwn = capacityOwnService.getByStoreIdAndCapacityId(command.getStoreId(), command.getCapacityId());
            if (capacityOwn != null) {
                finishOrderCommand.setOwnParam(capacityOwn.getBindingParam());
            }
        }
        InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(), capacity.getCapacitySubBrand()).finishOrder(finishOrderCommand);

    }

    /**
     * 取消订单
     *
     * @param command
     * @return
     */
    @Override
    public OrderCancelVo cancelOrder(CapacityCancelOrderCommand command) {
        // The generic cancel reason is converted into this provider type's common reason enum;
        // with no reason given, the common enum is left unset.
        Capacity capacity = getById(command.getCapacityId());
        InterCapacityCancelOrderCommand cancelOrderCommand = new InterCapacityCancelOrderCommand();
        BeanUtils.copyProperties(command, cancelOrderCommand);
        if (command.getCancelReasonEnum() != null) {
            CapacityCancelReasonCommonEnum commonEnum = CapacityCancelReasonCommonEnum.convert(CapacityTypeEnum.idOf(capacity.getCapacityTypeId()), command.getCancelReasonEnum());
            if (command != null) {
                cancelOrderCommand.setCommonEnum(commonEnum);
            }
        }

        if (CapacityFlagEnum.OWN.equals(command.getFlagEnum())) {
            //设置自运力绑定参数
            CapacityOwn capacityOwn = capacityOwnService.getByStoreIdAndCapacityId(command.getStoreId(), command.getCapacityId());
            if (capacityOwn != null) {
                cancelOrderCommand.setOwnParam(capacityOwn.getBindingParam());
            }
        }

        // The provider's cancel result is returned as is, so any refund or penalty fields come
        // from the provider implementation.
        return InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(), capacity.getCapacitySubBrand()).cancelOrder(cancelOrderCommand);
    }

    /**
     * 根据订单号查找骑手位置
     *
     * @param command 参数
     * @return
     */
    @Override
    public FindRiderLocationVo findRiderLocation(FindRiderLocationCommand command) {
        // The order number in the command is passed on by the property copy; the location comes
        // straight from the provider.
        Capacity capacity = getById(command.getCapacityId());
        InterFindRiderLocationCommand interFindRiderLocationCommand = new InterFindRiderLocationCommand();
        BeanUtils.copyProperties(command, interFindRiderLocationCommand);
        if (CapacityFlagEnum.OWN.equals(command.getFlagEnum())) {
            //设置自运力绑定参数
            CapacityOwn capacityOwn = capacityOwnService.getByStoreIdAndCapacityId(command.getStoreId(), command.getCapacityId());
            if (capacityOwn != null) {
                interFindRiderLocationCommand.setOwnParam(capacityOwn.getBindingParam());
            }
        }
        return InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(), capacity.getCapacitySubBrand()).findRiderLocation(interFindRiderLocationCommand);
    }


    /**
     * 获取所有运力品牌列表
     *
     * @param
     * @return
     */
    @Override
    public List<CapacityTypeItemVo> searchAllCapacityType() {
        // Only type rows whose id is a CapacityTypeEnum value are listed, in the order the
        // database returns them; an empty result gives an empty list.
        ArrayList<CapacityTypeItemVo> capacityTypeItemVos = new ArrayList<>();
        LambdaQueryWrapper<CapacityType> wrapper = new LambdaQueryWrapper<>();
        CapacityTypeEnum[] values = CapacityTypeEnum.values();
        List<Long> capacityTypeIdList = Arrays.stream(values).map(value -> value.id).collect(Collectors.toList());
        wrapper.in(CapacityType::getId, capacityTypeIdList);
        List<CapacityType> capacityTypes = capacityTypeMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(capacityTypes)) {
            capacityTypes.forEach(capacityType -> {
                CapacityTypeItemVo capacityTypeItemVo = new CapacityTypeItemVo();
                capacityTypeItemVo.setCapacityTypeId(capacityType.getId());
                capacityTypeItemVo.setCapacityTypeName(capacityType.getName());
                capacityTypeItemVo.setLogo(capacityType.getLogo());
                capacityTypeItemVos.add(capacityTypeItemVo);
            });
        }
        return capacityTypeItemVos;
    }

    /**
     * 订单下单过程中增加小费
     *
     * @param command
     * @return
     */
    @Override
    public boolean addition(AdditionCommand command) {
        log.info("订单下单过程中增加小费 请求参数：{}", JSON.toJSONString(command));
        // The capacity must exist; its type decides how the tip is computed and whether tips are
        // allowed at all.
        Capacity capacity = getById(command.getCapacityId());
        InterAdditionCommand interAdditionCommand = new InterAdditionCommand();
        BeanUtils.copyProperties(command, interAdditionCommand);
        interAdditionCommand.setCapacityId(capacity.getId());
        // For DIANWODA and DADA the sent tip includes the order tip. For example, tipAmount 2.00
        // plus orderTip 1.00 sends 3.00. tipAmount must be non-null whenever orderTip is set.
        if (capacity.getCapacityTypeId().equals(CapacityTypeEnum.DIANWODA.id) || capacity.getCapacityTypeId().equals(CapacityTypeEnum.DADA.id)) {
            interAdditionCommand.setTipAmount(command.getOrderTip() == null ? command.getTipAmount() : command.getTipAmount().add(command.getOrderTip()));
        } else if (capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.PAOTUI365.id.toString()) || capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.MEITUAN.id.toString())
                || capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.IPAOTUI.id.toString()) || capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.OWN_DISPATCHER.id.toString())
                || capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.CAOCAO.id.toString())) {
            //以上运力不支持加小费
            log.error("当前运力不支持加小费操作");
            return false;
        }
        // Types not handled above send the copied tipAmount unchanged.
        if (CapacityFlagEnum.OWN.equals(command.getFlagEnum())) {
            //设置自运力绑定参数
            CapacityOwn capacityOwn = capacityOwnService.getByStoreIdAndCapacityId(command.getStoreId(), command.getCapacityId());
            if (capacityOwn != null) {
                interAdditionCommand.setOwnParam(capacityOwn.getBindingParam());
            }
        }
        return InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(), capacity.getCapacitySubBrand()).addition(interAdditionCommand);
    }

    /**
     * 订单回调，统一处理模块
     *
     * @param callbackCommand 回调信息
     * @return void
     */
    @Override
    public void orderStatusUpdateByCallback(RefreshOrderByCallbackCommand callbackCommand) {
        // Provider callbacks are normalised here: the provider status plus capacity type id map to
        // a customer order status, and the change is published for the order module.
        log.info("订单回调统一处理请求参数：{}", JSON.toJSONString(callbackCommand));
        OrderStatusChangeCommand orderStatusChangeCommand = new OrderStatusChangeCommand();
        BeanUtils.copyProperties(callbackCommand, orderStatusChangeCommand);
        // Unmapped statuses return null and are only logged, so callbacks the order module does
        // not track are dropped.
        CapacityOrderStatusEnum convert = CapacityOrderStatusEnum.convert(callbackCommand.getStatus(), callbackCommand.getCapacityTypeEnum().id);
        if (convert != null) {
            orderStatusChangeCommand.setOrderStatus(convert.orderStatusEnum.value);
            // Waiting-for-acceptance is not published, so consumers only see changes after an
            // order has been taken.
            if (CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value.equals(convert.orderStatusEnum.value)) {
                //等待接单状态不发送通知
                return;
            }
            log.info("发送mq通知下单模块，请求体：{}", JSON.toJSONString(orderStatusChangeCommand));
            // Consumers subscribe to topic TOPIC_CAPACITY with tag
            // TAG_CAPACITY_ORDER_STATUS_UPDATE; renaming either breaks delivery to them.
            capacityOrderStatusUpdateProducer.send("TOPIC_CAPACITY", "TAG_CAPACITY_ORDER_STATUS_UPDATE", orderStatusChangeCommand);
        } else {
            log.info("状态无需处理");
        }
    }

    /**
     * 查询二级品牌列表
     *
     * @param capacityTypeId
     * @return
     */
    @Override
    public List<CapacitySubBrand> searchSubBrandByCapacityTypeId(Long capacityTypeId) {
        List<CapacitySubBrand> capacitySubBrands = new ArrayList<>();
        // A null type id returns an empty list without querying.
        if (capacityTypeId != null) {
            LambdaQueryWrapper<CapacitySubBrand> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(CapacitySubBrand::getCapacityTypeId, capacityTypeId);
            capacitySubBrands = capacitySubBrandMapper.selectList(wrapper);
        }
        return capacitySubBrands;
    }

    @Override
    public Capacity getDefaultCapacityByCapacityTypeId(Long capacityTypeId) {
        // Finds the enabled capacity flagged as default for a type. MyBatis-Plus getOne(wrapper)
        // throws when more than one row matches, so each type may have at most one; none gives
        // null.
        LambdaQueryWrapper<Capacity> capacityLambdaQueryWrapper = new LambdaQueryWrapper<>();
        capacityLambdaQueryWrapper.eq(Capacity::getCapacityTypeId, capacityTypeId);
        capacityLambdaQueryWrapper.eq(Capacity::getDefaultFlag, 1);
        capacityLambdaQueryWrapper.eq(Capacity::getEnabled, CapacityEnabledEnum.ENABLED.status);
        return getOne(capacityLambdaQueryWrapper);
    }

    /**
     * 同意达达骑手取消订单
     *
     * @param command
     */
    @Override
    public void agreeDaDaRiderCancelOrder(DaDaAgreeCancelOrderCommand command) {
        // The capacity must exist; its type id and sub brand choose the provider for the
        // rider-cancel agreement.
        InternalDaDaAgreeCancelOrderCommand internalDaDaAgreeCancelOrderCommand = new InternalDaDaAgreeCancelOrderCommand();
        Capacity capacity = getById(command.getCapacityId());
        BeanUtils.copyProperties(command, internalDaDaAgreeCancelOrderCommand);

        if (CapacityFlagEnum.OWN.equals(command.getFlagEnum())) {
            //设置自运力绑定参数
            CapacityOwn capacityOwn = capacityOwnService.getByStoreIdAndCapacityId(command.getStoreId(), command.getCapacityId());
            if (capacityOwn != null) {
                internalDaDaAgreeCancelOrderCommand.setOwnParam(capacityOwn.getBindingParam());
            }
        }
        InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(), capacity.getCapacitySubBrand()).agreeDaDaRiderCancelOrder(internalDaDaAgreeCancelOrderCommand);
    }

    /**
     * 运力账户余额通知
     */
    @Override
    public void accountBalanceInform() {
        // searchCapacityAccount first queries every provider and stores fresh balances, so the
        // comparison below uses current values.
        List<Capacity> capacities = searchCapacityAccount();
        log.info("运力："+JSON.toJSONString(capacities));
        capacities.forEach(capacity -> {
            //运力警戒余额
            BigDecimal liment = capacity.getCapacityLiment();
            //顺丰 美团外卖不做余额查询
            if (!CapacityTypeEnum.SHUNFENG.equals(CapacityTypeEnum.idOf(capacity.getCapacityTypeId())) && !CapacityTypeEnum.MEITUAN.equals(CapacityTypeEnum.idOf(capacity.getCapacityTypeId()))) {
                log.info("账户余额：{},阈值：{}", capacity.getBalance(), capacity.getCapacityLiment());
                // Alerts fire only when balance and threshold are both set and the balance is
                // strictly lower. For example, 80.00 against 100.00 alerts, and 100.00 against
                // 100.00 does not.
                if (capacity.getBalance() != null && liment != null && capacity.getBalance().compareTo(liment) < 0) {
                    //发送短信
                    List<Object> nums = redisUtil.lGet("CAPACITY_ACCOUNT_INFORM_PHONE_NUMBER", 0L, -1L);
                    if (nums != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", capacity.getName());
                        jsonObject.put("amount", capacity.getBalance());
                        for (Object num : nums) {
                            // A ClientException for one number is printed and the loop continues,
                            // so the other numbers still get the message.
                            try {
                                DySmsHelper.sendSms(num.toString(), jsonObject, templateCode, signName, keys);
                            } catch (ClientException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The webhook alert is independent of the SMS step; it is sent only when the
                    // Redis key holds a URL.
                    Object webHookUrl = redisUtil.get("CAPACITY_ACCOUNT_INFORM_WEBHOOK_URL");
                    if (webHookUrl != null) {
                        String text ="【账户提醒】"+ capacity.getName() + "的余额仅剩" + capacity.getBalance() + "元，账号：" + capacity.getCapacityUserName() + ",告警阈值为" + capacity.getCapacityLiment() + "元,请尽快充值，点击后方链接查看所有运力余额:";
                        DingDingUtils.sendDingDingByMarkdown("账户提醒",text,accountUrl,webHookUrl.toString());
                    }
                }
            }
        });
    }

    /**
     * 获取所有运力账户信息
     * @return
     */
    @Override
    public String getAccountForm() {
        // Refreshes all balances (see searchCapacityAccount) and renders them as a small
        // mobile-width HTML page listing name, balance, account and threshold.
        List<Capacity> capacities = searchCapacityAccount();
        StringBuilder stringHtml = new StringBuilder();
        stringHtml.append("<html lang=\"en\">")
                .append("<head>")
                .append("<title>账户余额查询</title>")
                .append("<meta name=\"viewport\"")
                .append("charset=\"utf-8\"")
                .append("content='width=device-width,initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0,user-scalable=no'>")
                .append("<style type=\"text/css\">")
                .append(".title{")
                .append("font-weight:bold;")
                .append("padding-left:5px;")
                .append("margin:5px 0")
                .append("}")
                .append("ul{")
                .append("list-style-type:none;")
                .append("margin:0;")
                .append("padding:0")
                .append("}")
                .append("li{")
                .append("display:flex;")
                .append("justify-content:space-between;")
                .append("height:30px;")
                .append("line-height:30px;")
                .append("margin:0 5px")
                .append("}")
                .append("li>*{")
                .append("min-width:120px;")
                .append("box-sizing:border-box")
                .append("}")
                .append("li a{")
                .append("text-decoration:none;")
                .append("color:#1890ff;")
                .append("border:1px solid#1890ff;")
                .append("border-radius:15px;")
                .append("font-size:12px;")
                .append("padding:0 5px")
                .append("}")
                .append("</style>")
                .append("</head>");
        stringHtml.append("<body>")
                .append("<div style=\"width:100%;max-width: 750px;\">")
                .append("<div style=\" font-weight: bold; padding-left: 5px; margin: 5px 0;\">账户余额查询</div>");
        stringHtml.append("<ul>")
                .append("<li>")
                .append("<span>运力名称</span>")
                .append("<span>账户余额</span>")
                .append("<span>运力账号</span>")
                .append("<span>告警阈值</span>")
                .append("</li>");

        capacities.forEach(capacity -> {
            stringHtml.append("<li>");
            // Names and account names are HTML-escaped before insertion; balances and thresholds
            // are numbers rendered with toString.
            stringHtml.append("<span>"+StringEscapeUtils.escapeHtml(capacity.getName())+"</span>");
            CapacityTypeEnum typeEnum = CapacityTypeEnum.idOf(capacity.getCapacityTypeId());
            BigDecimal liment = capacity.getCapacityLiment();
            // Balance cell rules: MEITUAN shows "月结后付" (monthly postpaid), SHUNFENG shows a
            // manual-query link, a balance of zero or more is shown in red when below the
            // threshold, and a null or negative balance shows "查询账户余额失败" (query failed).
            if (CapacityTypeEnum.MEITUAN.equals(typeEnum)) {
                stringHtml.append("<span>月结后付</span>");
            }else if (CapacityTypeEnum.SHUNFENG.equals(typeEnum)) {
                stringHtml.append("<span><a href=\"https://shopic.sf-express.com/crm/common/render/product/crm/page/index#/crmmerchant/kaaccount/\">手动查询</a></span>");
            }else if (capacity.getBalance() != null && capacity.getBalance().compareTo(new BigDecimal("0.00")) >= 0){
                if (liment!= null){
                    if (capacity.getBalance().compareTo(liment)<0){
                        stringHtml.append("<span style=\"color: red\">"+capacity.getBalance().toString()+"元</span>");
                    }else {
                        stringHtml.append("<span>"+capacity.getBalance().toString()+"元</span>");
                    }
                }else{
                    stringHtml.append("<span>"+capacity.getBalance().toString()+"元</span>");
                }
            }else {
                stringHtml.append("<span style=\"color: red\">查询账户余额失败</span>");
            }
            if (StringUtils.isNotEmpty(capacity.getCapacityUserName())){
                stringHtml.append("<span>"+StringEscapeUtils.escapeHtml(capacity.getCapacityUserName())+"</span>");
            }else {
                stringHtml.append("<span>--</span>");
            }
            // A missing threshold shows "--", the same placeholder as a missing account name.
            if (liment != null){
                stringHtml.append("<span>"+liment+"</span>");
            }else {
                stringHtml.append("<span>--</span>");
            }
            stringHtml.append("</li>");
        });

        stringHtml.append("</ul>")
                .append("</div>")
                .append("</body>")
                .append("</html>");
        return stringHtml.toString();
    }

    private List<Capacity> searchCapacityAccount() {
        // Loads enabled capacities, queries each provider's balance in parallel, writes each
        // balance back, and returns the same list objects with balances set.
        LambdaQueryWrapper<Capacity> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(Capacity::getEnabled, CapacityEnabledEnum.ENABLED.status);
        List<Capacity> capacitys = this.list(wrapper);
        if (!CollectionUtils.isEmpty(capacitys)) {
            ThreadFactory namedThreadFactory = new ThreadFactoryBuilder()
                    .setNameFormat("search-capacity-account-pool-%d").build();
            //Common Thread Pool
            ExecutorService pool = new MdcThreadPoolExecutor(0, capacitys.size(),
                    0L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<>(1), namedThreadFactory, new ThreadPoolExecutor.AbortPolicy());
            // Futures are keyed by capacity id so results can be matched back to the list rows;
            // skipped types have no entry.
            HashMap<Long, Future<BigDecimal>> capacityFutureHashMap = new HashMap<>();
            //异步查账户余额存放在futures
            capacitys.forEach(vo -> {

                //顺丰、美团外卖不查询余额
                if (!CapacityTypeEnum.SHUNFENG.equals(CapacityTypeEnum.idOf(vo.getCapacityTypeId())) && !CapacityTypeEnum.MEITUAN.equals(CapacityTypeEnum.idOf(vo.getCapacityTypeId()))) {
                    Future<BigDecimal> submit = pool.submit(() -> {
                        log.info("并发查询账户余额线程名：{}-----运力id：{}---运力品牌为：{}", Thread.currentThread().getName(), vo.getId(), CapacityTypeEnum.idOf(vo.getCapacityTypeId().longValue()).name);

                        // The provider's answer, null included, is what gets stored on the row
                        // below.
                        BigDecimal balance = InternalCapacityServiceFactory.create(vo.getCapacityTypeId(), vo.getCapacitySubBrand()).queryAccountBalance(vo.getId());
                        log.info("并发查询账户余额线程名：{}-----结果：{}", Thread.currentThread().getName(), balance != null ? balance.doubleValue() : 0.0);
                        return balance;
                    });
                    //存到futures
                    capacityFutureHashMap.put(vo.getId(), submit);
                }
            });

            //拿到结果更新结果
            capacitys.forEach(vo -> {
                Future<BigDecimal> future = capacityFutureHashMap.get(vo.getId());

                try {
                    if (future != null) {
                        vo.setBalance(future.get());
                        updateById(vo);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();

                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            });
        }
        return capacitys;
    }

    private boolean checkRiderTypeIsCar(Long customerId) {
        // Only the first rider-type config is checked; no such config or a non-CAR rider type
        // returns false.
        List<CapacityPreferenceConfig> configs = capacityPreferenceConfigService.getByCustomerId(customerId);
        //查询客户是否设置了骑手类型为汽车
        List<CapacityPreferenceConfig> riderTypeConfigList = configs.stream().filter(config -> CapacityConfigTypeEnum.REDIR_TYPE.type.equals(config.getConfigType())).collect(Collectors.toList());
        if (riderTypeConfigList.size() != 0) {
            CapacityPreferenceConfig config = riderTypeConfigList.get(0);
            if (CapacityRiderTypeEnum.CAR.type.equals(config.getRiderType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加可用运力使用地址
     *
     * @param regionCodeList
     * @param capacityId
     */
    private void addCapacityUseRegion(List<String> regionCodeList, Long capacityId) {
        //插入可用使用地址
        regionCodeList.forEach(code -> {
            // One link row per code, inserted one at a time; a code repeated in the list gets
            // repeated rows.
            CapacityUseToRegion capacityUseToRegion = new CapacityUseToRegion();
            capacityUseToRegion.setCapacityId(capacityId);
            capacityUseToRegion.setCode(code);
            capacityUseToRegionMapper.insert(capacityUseToRegion);
        });
    }

    /**
     * 添加可以使用运力的代理商
     *
     * @param agentIdList
     * @param capacityId
     */
    private void addCapacityUseAgent(List<Long> agentIdList, Long capacityId) {
        // One link row per agent id; duplicate ids in the list are inserted twice.
        agentIdList.forEach(id -> {
            CapacityUseToAgent capacityUseToAgent = new CapacityUseToAgent();
            capacityUseToAgent.setAgentId(id);
            capacityUseToAgent.setCapacityId(capacityId);
            capacityUseToAgentMapper.insert(capacityUseToAgent);
        });
    }

    /**
     * Unions the agent, nationwide and customer capacity lists filtered to own-delivery support,
     * without removing duplicates. The customer must exist because its agent id is read without a
     * null check.
     */
    @Override
    public List<Capacity> getCapacitySupportOwnByStoreAndCustomer(Long storeId, Long customerId) {
        //获取可用运力中支持自运力的运力
        List<Capacity> list = new ArrayList<>();
        Customer customer = customerService.getById(customerId);
        if (customer.getAffiliatedAgentId() != null) {
            List<Capacity> list1 = capacityMapper.getCapacityByAgent(customer.getAffiliatedAgentId());
            list.addAll(list1.stream().filter(capacity -> CapacitySupportOwnEnum.SUPPORT.value.equals(capacity.getOwnStatus())).collect(Collectors.toList()));
        }
        List<Capacity> list2 = capacityMapper.getCapacityByPermission();
        list.addAll(list2.stream().filter(capacity -> CapacitySupportOwnEnum.SUPPORT.value.equals(capacity.getOwnStatus())).collect(Collectors.toList()));
        List<Capacity> list3 = capacityMapper.getCapacityByCustomer(customerId);
        list.addAll(list3.stream().filter(capacity -> CapacitySupportOwnEnum.SUPPORT.value.equals(capacity.getOwnStatus())).collect(Collectors.toList()));
        return list;
    }
}
