/*
 * Manages the binding records that link a store to its own delivery capacity (CapacityOwn rows):
 * paged search, creating a binding after calling the platform's bind step, audit, unbind and the
 * binding callback. Platform-specific work goes to an InternalCapacityService that
 * InternalCapacityServiceFactory picks from the capacity type id, and in one case from the sub
 * brand too. Each record carries two independent flags. The enabled flag says whether the binding
 * is live. The audit status moves between values such as AUDITING, SUCCESS and FAIL. Most lookups
 * keep only enabled rows, and several also drop FAIL rows.
 */
package com.brivitra.karoo.capacity.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.command.AddCapacityOwnCommand;
import com.brivitra.karoo.capacity.command.AuditCapacityOwnCommand;
import com.brivitra.karoo.capacity.command.IPaoTuiBindCommand;
import com.brivitra.karoo.capacity.command.OwnBindingCallbackCommand;
import com.brivitra.karoo.capacity.command.SearchCapacityOwnListCommand;
import com.brivitra.karoo.capacity.command.UUGetOpenIdCommand;
import com.brivitra.karoo.capacity.command.UUSendNoteCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.CapacityOwn;
import com.brivitra.karoo.capacity.mapper.CapacityOwnMapper;
import com.brivitra.karoo.capacity.model.CapacityOwnQuery;
import com.brivitra.karoo.capacity.service.ICapacityOwnService;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.InternalCapacityService;
import com.brivitra.karoo.capacity.service.impl.platform.InternalCapacityServiceFactory;
import com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.OwnInternalCapacityServiceImpl;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.CapacityOwnVo;
import com.brivitra.karoo.capacity.vo.CapacityVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiBindVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.SearchCapacityOwnVo;
import com.brivitra.karoo.capacity.vo.StoreOwnCapacityVo;
import com.brivitra.karoo.capacity.vo.UUOwnBindParamVo;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityEnabledEnum;
import com.brivitra.karoo.contants.CapacityOwnAuditStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.region.entity.LbsOutRegion;
import com.brivitra.karoo.region.service.impl.LbsOutRegionServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 自有运力服务
 */
@Service
public class CapacityOwnServiceImpl extends ServiceImpl<CapacityOwnMapper, CapacityOwn> implements ICapacityOwnService {

    /**
     * Capacity definitions; getAuthUrl reads one by id, and the store bind-info view reads the
     * list of capacities a store can use for its own delivery.
     */
    @Autowired
    private ICapacityService capacityService;

    @Autowired
    private IStoreService storeService;

    /**
     * Used only when adding a UU binding, to map the submitted region code through the region
     * table for the UU capacity type.
     */
    @Autowired
    private LbsOutRegionServiceImpl lbsOutRegionService;

    /**
     * Runs the custom count, page and usable-capacity queries that the inherited service methods
     * do not cover.
     */
    @Autowired
    private CapacityOwnMapper capacityOwnMapper;

    /**
     * Injected directly and used only by getUserSecret; sendUserCodeBySSHQSPT reaches the same
     * capacity type through the factory instead.
     */
    @Autowired
    private OwnInternalCapacityServiceImpl ownInternalCapacityService;

    /**
     * Only filters that are present are copied into the query; store name and mobile must be
     * non-empty, but capacity name is only checked for null, so an empty string is passed on as a
     * filter.
     */
    @Override
    public IPage<SearchCapacityOwnVo> searchCapacityOwnList(Page<CapacityOwn> page, SearchCapacityOwnListCommand command) {
        CapacityOwnQuery capacityOwnQuery = new CapacityOwnQuery();
        if (command.getStoreId() != null) {
            capacityOwnQuery.setStoreId(command.getStoreId());
        }
        if(StringUtils.isNotEmpty(command.getStoreName())){
            capacityOwnQuery.setStoreName(command.getStoreName());
        }
        if(StringUtils.isNotEmpty(command.getMobile())){
            capacityOwnQuery.setMobile(command.getMobile());
        }
        if(command.getStatus() != null){
            capacityOwnQuery.setStatus(command.getStatus());
        }
        if (command.getCapacityName() != null) {
            capacityOwnQuery.setCapacityName(command.getCapacityName());
        }
        // Counting first lets a zero total skip the page query entirely, so the result then has an
        // empty record list and a total of 0.
        Long total = capacityOwnMapper.countBy(capacityOwnQuery);
        List<SearchCapacityOwnVo> searchCapacityOwnVos = new ArrayList<>();
        if(total != 0){
            // Only the page rows and the total are copied into the returned page; its current page
            // and size are not taken from the page passed in.
            List<CapacityOwnVo> capacityOwnVoList = capacityOwnMapper.queryPage(page, capacityOwnQuery);
            capacityOwnVoList.forEach(own -> {
                SearchCapacityOwnVo vo = new SearchCapacityOwnVo();
                BeanUtils.copyProperties(own, vo);
                // The parser is chosen per row by its own capacity type id, so one page can mix
                // platforms. The stored raw accountInfo string becomes a list of bind-parameter
                // views.
                InternalCapacityService internalCapacityService = InternalCapacityServiceFactory.create(own.getCapacityTypeId());
                List<CapacityOwnBindParamVo> capacityOwnBindParamVos = internalCapacityService.parseOwnInfo(own.getAccountInfo());
                vo.setAccountInfo(capacityOwnBindParamVos);
                searchCapacityOwnVos.add(vo);
            });
        }
        IPage<SearchCapacityOwnVo> searchCapacityOwnVoPage = new Page<>();
        searchCapacityOwnVoPage.setRecords(searchCapacityOwnVos);
        searchCapacityOwnVoPage.setTotal(total);
        return searchCapacityOwnVoPage;
    }

    /**
     * 审核结果
     *
     * @param command
     */
    @Override
    public void audit(AuditCapacityOwnCommand command) {
        // A result of 0 means SUCCESS and 1 means FAIL. Any other value throws before anything is
        // written, so the record is left unchanged.
        CapacityOwn capacityOwn = getById(command.getCapacityOwnId());
        if(capacityOwn == null){
            throw new JeecgBootException("自运力记录不存在，请联系管理员");
        }
        if(command.getResult() == 0){
            capacityOwn.setStatus(CapacityOwnAuditStatusEnum.SUCCESS.status);
        }else if(command.getResult() == 1){
            capacityOwn.setStatus(CapacityOwnAuditStatusEnum.FAIL.status);
        }else{
            throw new JeecgBootException("状态参数错误");
        }
        updateById(capacityOwn);
    }

    @Override
    public String addCapacityOwn(AddCapacityOwnCommand command) {
        // Returns null unless an IPAOTUI bind fails, in which case it returns the reason to show.
        // A record is saved in every path that passes the checks, even when the bind failed; it
        // then carries FAIL status.
        Store store = storeService.getById(command.getStoreId());
        if(store == null){
            throw new JeecgBootException("门店不存在");
        }
        //校验当前门店绑定的当前平台自运力是否已存在
        LambdaQueryWrapper<CapacityOwn> wrapper = new LambdaQueryWrapper<>();
        // An enabled record that is not FAIL, for the same store and capacity, blocks a new one.
        // Failed or unbound records do not block, so a store can bind again after a failure or an
        // unbind.
        wrapper.eq(CapacityOwn::getStoreId,command.getStoreId());
        wrapper.eq(CapacityOwn::getCapacityId,command.getCapacityId());
        wrapper.eq(CapacityOwn::getEnabled,CapacityEnabledEnum.ENABLED.status);
        wrapper.ne(CapacityOwn::getStatus,CapacityOwnAuditStatusEnum.FAIL.status);
        CapacityOwn one = this.getOne(wrapper);
        if(one != null){
            throw new JeecgBootException("门店已绑定该平台自运力，请确认！");
        }
        //绑定平台运力，获取对应平台返回的openId参数
        CapacityOwn capacityOwn = new CapacityOwn();
        Integer status = CapacityOwnAuditStatusEnum.AUDITING.status;//审核中
        String uuOpenId = null;
        String iPaoTuiBindParam = null;
        //不同平台运力绑定方法不同
        String result = null;//绑定失败时,返回前端数据
        // For UU the platform openId is fetched only when accountInfo is present. With no
        // accountInfo the status stays AUDITING and no openId is stored.
        if(CapacityTypeEnum.UU.id .equals(command.getCapacityTypeId())){
            if (StringUtils.isNotEmpty(command.getAccountInfo())) {
                UUOwnBindParamVo uuOwnBindParamVo = JSON.parseObject(command.getAccountInfo(), UUOwnBindParamVo.class);
                //UU 绑定
                UUGetOpenIdCommand uuGetOpenIdCommand = new UUGetOpenIdCommand();
                // The parsed account fields are copied first; the capacity and store ids from the
                // command are then set over them.
                BeanUtils.copyProperties(uuOwnBindParamVo, uuGetOpenIdCommand);

                uuGetOpenIdCommand.setCapacityId(command.getCapacityId());
                uuGetOpenIdCommand.setStoreId(command.getStoreId());
                if(StringUtils.isNotEmpty(uuOwnBindParamVo.getCode())){
                    // When a region row matches the code for the UU type, its code replaces the
                    // submitted one; if none matches, the copied code is sent unchanged.
                    LbsOutRegion outRegionByCodeAndType = lbsOutRegionService.getOutRegionByCodeAndType(uuOwnBindParamVo.getCode(), command.getCapacityTypeId().intValue());
                    if(outRegionByCodeAndType != null){
                        uuGetOpenIdCommand.setCode(outRegionByCodeAndType.getCode());
                    }
                }
                uuOpenId = this.getUUOpenId(uuGetOpenIdCommand);
                // A blank openId means the platform refused the bind, so the record is saved as
                // FAIL rather than AUDITING.
                if(StringUtils.isBlank(uuOpenId)){
                    status = CapacityOwnAuditStatusEnum.FAIL.status; //审核失败
                }
            }
        }else if(CapacityTypeEnum.IPAOTUI.id .equals(command.getCapacityTypeId())){
            IPaoTuiBindCommand bindCommand= new IPaoTuiBindCommand();
            bindCommand.setCapacityId(command.getCapacityId());
            bindCommand.setPassword(command.getBindingParam());
            // IPAOTUI reads phone and password from the JSON in accountInfo and calls the platform
            // bind.
            IPaoTuiOwnBindParamVo iPaoTuiOwnBindParamVo = JSON.parseObject(command.getAccountInfo(), IPaoTuiOwnBindParamVo.class);
            bindCommand.setPassword(iPaoTuiOwnBindParamVo.getPassword());
            bindCommand.setPhone(iPaoTuiOwnBindParamVo.getPhone());
            IPaoTuiBindVo  vo = this.iPaoTuiBind(bindCommand);
            // A null reply leaves the status at AUDITING with no message and no binding param.
            if (null != vo){
                //绑定失败时提示前端的原因
                if (!vo.isIzSuccess()) {
                    status = CapacityOwnAuditStatusEnum.FAIL.status; //审核失败
                    // When the platform gives no reason, a default prompt is returned. For
                    // example, a reply with izSuccess false and an empty failReason yields the
                    // message about checking account and password.
                    if (StrUtil.isEmpty(vo.getFailReason())) {
                        result = "绑定失败,请检查账号密码";
                    } else {
                        result = vo.getFailReason();
                    }
                }else {
                    //绑定参数为电话号
                    iPaoTuiBindParam = bindCommand.getPhone();
                    status = CapacityOwnAuditStatusEnum.AUDITING.status; //审核中
                }
            }
        }
        // The command's same-named properties are copied first, so the binding param, status,
        // store name and enabled flag set below win over them. If neither branch produced a
        // binding value, the entity keeps any bindingParam copied from the command.
        BeanUtils.copyProperties(command,capacityOwn);
        //设置绑定信息
        if (StringUtils.isNotEmpty(uuOpenId)) {
            capacityOwn.setBindingParam(uuOpenId);
        } else if (StrUtil.isNotEmpty(iPaoTuiBindParam)) {
            capacityOwn.setBindingParam(iPaoTuiBindParam);
        }
        //设置状态
        capacityOwn.setStatus(status);
        capacityOwn.setStoreName(store.getStoreName());
        //标记该记录有效
        capacityOwn.setEnabled(CapacityEnabledEnum.ENABLED.status);
        this.save(capacityOwn);
        return result;
    }

    @Override
    public String getAuthUrl(Long storeId, Long capacityId) {
        // Both the capacity and the store are read before the type check. The store's customer id
        // is what the platform auth URL call receives.
        Capacity capacity = capacityService.getById(capacityId);
        Store store = storeService.getById(storeId);
        //仅SHANSONG、PINBIDA平台获取授权地址
        if(capacity.getCapacityTypeId() != null && (CapacityTypeEnum.SHANSONG.id.equals(capacity.getCapacityTypeId()) || CapacityTypeEnum.PINBIDA.id.equals(capacity.getCapacityTypeId()))){
            // The local variable hides the injected capacityService field; here it is the platform
            // service built from type and sub brand.
            InternalCapacityService capacityService = InternalCapacityServiceFactory.create(capacity.getCapacityTypeId(),capacity.getCapacitySubBrand());
            return capacityService.getAuthUrl(capacityId,storeId,store.getCustomerId());
        }
        return null;
    }

    /**
     * 解绑
     * @param capacityOwnId
     */
    @Override
    public void unbind(Long capacityOwnId) {
        // Unbinding is a soft disable. The row and its audit status stay, but it no longer matches
        // the enabled-only lookups or the duplicate check in addCapacityOwn.
        CapacityOwn capacityOwn = getById(capacityOwnId);
        if(capacityOwn == null){
            throw new JeecgBootException("自运力记录不存在，请联系管理员");
        }
        capacityOwn.setEnabled(CapacityEnabledEnum.UNENABLED.status);
        updateById(capacityOwn);
    }

    /**
     * 查询门店自运力绑定信息
     *
     * @param storeId
     * @return
     */
    @Override
    public List<StoreOwnCapacityVo> searchStoreOwnBindInfo(Long storeId, Long customerId) {
        //查询当前商户的运力
        List<Capacity> capacities = capacityService.getCapacitySupportOwnByStoreAndCustomer(storeId, customerId);

        // An empty list is returned, never null, when the store has no capacity that supports own
        // delivery.
        List<StoreOwnCapacityVo> storeOwnCapacityVos = new ArrayList<>();
        if (capacities == null || capacities.size() == 0) {
            return storeOwnCapacityVos;
        }
        capacities.forEach(e -> {
            StoreOwnCapacityVo storeOwnCapacityVo = new StoreOwnCapacityVo();
            storeOwnCapacityVo.setCapacityId(e.getId());
            storeOwnCapacityVo.setCapacityTypeId(e.getCapacityTypeId());
            storeOwnCapacityVo.setCapacityName(e.getName());
            storeOwnCapacityVo.setCapacityLogo(e.getLogo());
            // One query runs per capacity. It keeps that store's enabled records and sorts them
            // newest first by id.
            LambdaQueryWrapper<CapacityOwn> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(CapacityOwn::getCapacityId, e.getId());
            wrapper.eq(CapacityOwn::getStoreId, storeId);
            wrapper.eq(CapacityOwn::getEnabled, CapacityEnabledEnum.ENABLED.status);
            wrapper.orderByDesc(CapacityOwn::getId);
            List<CapacityOwn> list = this.list(wrapper);
            //默认为待绑定
            Integer status = CapacityOwnAuditStatusEnum.WAIT_BINDING.status;
            // The newest enabled record's status is shown even when it is FAIL; with no record the
            // capacity shows WAIT_BINDING.
            if(!CollectionUtils.isEmpty(list)){
                status = list.get(0).getStatus();
            }
            storeOwnCapacityVo.setAuthStatus(status);
            storeOwnCapacityVos.add(storeOwnCapacityVo);
        });
        return storeOwnCapacityVos;
    }

    /**
     * 发送UU短信
     *
     * @param command
     */
    @Override
    public void sendNoteByUU(UUSendNoteCommand command) {
        // The UU service is always used here, whatever type the command's capacity id refers to.
        InternalCapacityService internalCapacityService = InternalCapacityServiceFactory.create(CapacityTypeEnum.UU.id);
        internalCapacityService.sendMessage(command.getCapacityId(), command.getPhoneNumber());
    }

    /**
     * 获取UUopenId
     *
     * @param command
     * @return
     */
    @Override
    public String getUUOpenId(UUGetOpenIdCommand command) {
        // The UU platform service turns the bind parameters into an openId; addCapacityOwn treats
        // a blank return as a failed bind.
        InternalCapacityService internalCapacityService = InternalCapacityServiceFactory.create(CapacityTypeEnum.UU.id);
        return internalCapacityService.getOpendId(command);
    }

    @Override
    public CapacityOwn getByStoreIdAndCapacityId(Long storeId, Long capacityId) {
        // Only a live, approved binding counts: enabled and SUCCESS. If several match, the first
        // row of an unordered list is returned; with none the result is null.
        LambdaQueryWrapper<CapacityOwn> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(CapacityOwn::getCapacityId, capacityId);
        wrapper.eq(CapacityOwn::getStoreId, storeId);
        wrapper.eq(CapacityOwn::getEnabled, CapacityEnabledEnum.ENABLED.status);
        wrapper.eq(CapacityOwn::getStatus,CapacityOwnAuditStatusEnum.SUCCESS.status);
        List<CapacityOwn> list = this.list(wrapper);
        if(CollectionUtils.isEmpty(list)){
            return null;
        }
        return list.get(0);
    }

    /**
     * 通过参数获取token
     *
     * @param paramJson
     * @param capacityTypeEnum
     * @return
     */
    @Override
    public AuthResultVo getTokenByParam(String paramJson, CapacityTypeEnum capacityTypeEnum) {
        // The enum's id picks the platform service, which turns the callback parameter JSON into
        // auth data; a null enum fails on the id read.
        InternalCapacityService internalCapacityService = InternalCapacityServiceFactory.create(capacityTypeEnum.id);
        return internalCapacityService.getAuthInfo(paramJson);
    }

    @Override
    public void ownBindingCallbackHandle(OwnBindingCallbackCommand command) {
        // The store must exist, since a new record copies its phone, name and customer id.
        Store store = storeService.getById(command.getStoreId());
        if (store == null) {
            throw new JeecgBootException("门店不存在，请联系管理员！");
        }
        LambdaQueryWrapper<CapacityOwn> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(CapacityOwn::getCapacityId, command.getCapacityId());
        wrapper.eq(CapacityOwn::getStoreId, command.getStoreId());
        wrapper.eq(CapacityOwn::getEnabled, CapacityEnabledEnum.ENABLED.status);
        wrapper.ne(CapacityOwn::getStatus, CapacityCommonStoreStatusEnum.FAIL.status);
        // When a live binding exists, only its binding param and update time change, and only when
        // the callback brings a non-empty param; its status is left as it was.
        List<CapacityOwn> list = this.list(wrapper);
        if (!CollectionUtils.isEmpty(list)) {
            CapacityOwn capacityOwn = list.get(0);
            if (StringUtils.isNotEmpty(command.getParam())) {
                capacityOwn.setBindingParam(command.getParam());
                capacityOwn.setUpdateTime(new Date());
                this.updateById(capacityOwn);
            }
        } else {
            //创建绑定记录
            CapacityOwn capacityOwn = new CapacityOwn();
            capacityOwn.setBindingParam(command.getParam());
            capacityOwn.setEnabled(CapacityEnabledEnum.ENABLED.status); //有效状态
            // A new record made from a callback with a blank param is saved as FAIL; any other
            // param puts it into AUDITING for review.
            if(StringUtils.isBlank(command.getParam())){
                capacityOwn.setStatus(CapacityOwnAuditStatusEnum.FAIL.status);
            }else{
                capacityOwn.setStatus(CapacityOwnAuditStatusEnum.AUDITING.status);
            }

            capacityOwn.setMobile(store.getContactPhone());//联系电话
            capacityOwn.setStoreName(store.getStoreName());
            capacityOwn.setStoreId(command.getStoreId());
            // The capacity type id comes from the command's enum, so the callback command must
            // carry one.
            capacityOwn.setCapacityTypeId(command.getCapacityTypeEnum().id);
            capacityOwn.setCustomerId(store.getCustomerId());
            capacityOwn.setCapacityId(command.getCapacityId());
            // Both timestamps are set here by hand, and the update branch above also sets its
            // update time itself.
            capacityOwn.setCreateTime(new Date());
            capacityOwn.setUpdateTime(new Date());
            this.save(capacityOwn);
        }
    }

    /**
     * 爱跑腿绑定
     * @param command
     */
    @Override
    public IPaoTuiBindVo iPaoTuiBind(IPaoTuiBindCommand command) {
        // The IPAOTUI platform service does the bind; addCapacityOwn reads izSuccess and
        // failReason from the reply.
        InternalCapacityService internalCapacityService = InternalCapacityServiceFactory.create(CapacityTypeEnum.IPAOTUI.id);
        return internalCapacityService.iPaoTuiBind(command);
    }

    /**
     * 发送验证码
     *
     * @param capacityId
     * @param mobile
     */
    @Override
    public void sendUserCodeBySSHQSPT(Long capacityId, String mobile) {
        // The verification code is sent through the own-dispatcher platform service for the given
        // capacity and mobile number.
        InternalCapacityService internalCapacityService = InternalCapacityServiceFactory.create(CapacityTypeEnum.OWN_DISPATCHER.id);
        internalCapacityService.sendMessage(capacityId,mobile);
    }

    /**
     * 获取授权码
     * @param mobile
     * @param code
     * @param capacityId
     * @return
     */
    @Override
    public String getUserSecret(String mobile, String code, Long capacityId) {
        // The mobile, the code it received and the capacity id are passed to the own-dispatcher
        // service, which returns the user secret.
        return ownInternalCapacityService.getUserSecret(mobile, code, capacityId);
    }

    /**
     * 根据门店获取可用自运力
     * @param storeId
     * @return
     */
    @Override
    public List<CapacityVo> getUsableOwnCapacityForStore(Long storeId) {
        List<CapacityVo> result = new ArrayList<>();
        // Each returned row is rebuilt as a capacity view; the own-record id is set on the copy
        // and it is marked as own capacity. A store with no usable rows gets an empty list.
        List<CapacityVo> capacityVos = capacityOwnMapper.getUsableOwnCapacityForStore(storeId);
        if(!CollectionUtils.isEmpty(capacityVos)){
            for(CapacityVo vo:capacityVos){
                CapacityVo capacityVo = CapacityVo.createOfCapacity(vo);
                capacityVo.setCapacityOwnId(vo.getCapacityOwnId());//自运力ID
                capacityVo.setOwnIs(true);
                result.add(capacityVo);
            }
        }
        return result;
    }
}
