/*
 * Skeleton for delivery-capacity platform integrations, built as a template method. Each public
 * operation loads the capacity record, parses its system parameters into the platform's Isv
 * subtype through parseIsvByPlat, and hands the command and that Isv to an abstract per-platform
 * method. The base class adds the shared behavior. Store creation is given a store number and
 * store creation and updating run in a transaction. Store refresh persists the polled status of
 * stores still being created. Order creation, rider location, open-id lookup and bind calls turn
 * platform exceptions into an error result or null instead of propagating them.
 */
package com.brivitra.karoo.capacity.service.impl.platform;

import com.brivitra.karoo.capacity.command.IPaoTuiBindCommand;
import com.brivitra.karoo.capacity.command.UUGetOpenIdCommand;
import com.brivitra.karoo.capacity.command.inter.InterAdditionCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.command.inter.InterCreateOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterFindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.inter.InterFinishOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterRefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.command.inter.InterValuationCommand;
import com.brivitra.karoo.capacity.command.inter.InternalDaDaAgreeCancelOrderCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.mapper.CapacityMapper;
import com.brivitra.karoo.capacity.mapper.CapacityStoreMapper;
import com.brivitra.karoo.capacity.service.InternalCapacityService;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityAddStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityUpdateStoreVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiBindVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.util.SequenceGenerator;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * T is the platform's credential type that getIsv produces and that every per-platform method
 * receives.
 */
public abstract class AbstractInternalCapacityServiceImpl<T extends Isv> implements InternalCapacityService {

    private static final Logger log = LoggerFactory.getLogger(AbstractInternalCapacityServiceImpl.class);

    /**
     * Used only by refresh to save a store's updated status.
     */
    @Autowired
    private CapacityStoreMapper capacityStoreMapper;
    /**
     * Used only by getIsv to load the capacity record holding the platform parameters.
     */
    @Autowired
    private CapacityMapper capacityMapper;

    /**
     * Protected so subclasses can draw numbers too; here it supplies the store number in
     * createStore.
     */
    @Autowired
    protected SequenceGenerator sequenceGenerator;

    /**
     * The store number is set on the command before delegating, so the platform call and anything
     * the subclass saves see it; rollbackFor makes checked exceptions roll back as well.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public CapacityAddStoreVo createStore(InterCapacityCreateOrUpdateStoreCommand command) {
        T isv = getIsv(command.getCapacityId());
        command.setStoreNo(sequenceGenerator.getCapacityStoreNo());
        return createStoreByPlat(command, isv);
    }

    /**
     * Unlike createStore, no new store number is assigned; the command keeps whatever number it
     * carries.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public CapacityUpdateStoreVo updateStore(InterCapacityCreateOrUpdateStoreCommand command) {
        T isv = getIsv(command.getCapacityId());
        return updateStoreByPlat(command, isv);
    }

    /**
     * Only stores in CREATING status are polled and saved; others cause no platform call or write,
     * though getIsv still runs first, so a parse failure throws for any store.
     */
    @Override
    public void refresh(CapacityStore store) {
        T isv = getIsv(store.getCapacityId());
        if (CapacityCommonStoreStatusEnum.CREATING.status.equals(store.getCapacityStoreStatus())) {
            CapacityCommonStoreStatusEnum status = getStoreByPlat(store, isv);
            // A null status from the platform keeps the current status, but the update time is
            // still stamped and the row saved.
            if (status != null) {
                store.setCapacityStoreStatus(status.status);
            }
            store.setUpdateTime(new Date());
            capacityStoreMapper.updateById(store);
        }
    }

    /**
     * getIsv returns null when the capacity does not exist, so the subclass must handle a null
     * isv.
     */
    @Override
    public InternalValuationResult valuation(InterValuationCommand command) {
        T isv = getIsv(command.getCapacityId());
        return valuationByPlat(command, isv);
    }

    /**
     * 实现类实现平台自己的计算逻辑
     *
     * @param command
     * @param isv
     * @return
     */
    protected abstract InternalValuationResult valuationByPlat(InterValuationCommand command, T isv);

    /**
     * The empty result is created first so the catch block can mark it; getIsv runs outside the
     * try, so its errors still propagate.
     */
    @Override
    public CreateOrderVo createOrder(InterCreateOrderCommand command) {
        T isv = getIsv(command.getCapacityId());
        CreateOrderVo orderByPlat = new CreateOrderVo();
        try {
            orderByPlat = createOrderByPlat(command, isv);
        } catch (Exception e) {
            log.error("订单号：" + "{}" + "在运力ID为" + "{}" + "下单异常  " + e.getLocalizedMessage()
                    , command.getOrderNo(), command.getCapacityId());
            // A platform failure becomes an ERROR_ORDER result carrying the exception message
            // instead of an exception.
            orderByPlat.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
            orderByPlat.setFailSendReason(e.getLocalizedMessage());
        }
        return orderByPlat;
    }

    @Override
    public RefreshOrderStatusVo refreshOrderStatus(InterRefreshCapacityOrderStatusCommand command) {
        T isv = getIsv(command.getCapacityId());
        return refreshOrderStatusByPlat(command, isv);
    }

    /**
     * Without a platform order number the platform is never called and an empty OrderCancelVo is
     * returned; isNotEmpty lets a whitespace-only number through.
     */
    @Override
    public OrderCancelVo cancelOrder(InterCapacityCancelOrderCommand command) {
        T isv = getIsv(command.getCapacityId());
        if (StringUtils.isNotEmpty(command.getPlatOrderNo())) {
            return cancelOrderByPlat(command, isv);
        }
        return new OrderCancelVo();
    }

    /*====================================================*/
    /**
     * 加小费
     *
     * @param command
     * @return
     */
    @Override
    public boolean addition(InterAdditionCommand command) {
        // The platform's Boolean result is unboxed here, so a null result would throw
        // NullPointerException.
        T isv = getIsv(command.getCapacityId());
        return additionByPlat(command, isv);
    }

    /**
     * 获取骑手位置
     *
     * @param command
     * @return
     */
    @Override
    public FindRiderLocationVo findRiderLocation(InterFindRiderLocationCommand command) {
        // Credential errors from getIsv are outside the try and still propagate.
        T isv = getIsv(command.getCapacityId());
        try {
            FindRiderLocationVo riderLocationByPlat = findRiderLocationByPlat(command, isv);
            // A location counts only when both coordinates are present; otherwise null is
            // returned.
            if (riderLocationByPlat != null && riderLocationByPlat.getIng() != null && riderLocationByPlat.getLat() != null) {
                return riderLocationByPlat;
            }
            log.warn("获取平台骑手位置异常，返回上层空");
            return null;
        } catch (Exception e) {
            // Platform failures are downgraded to a warning and a null result.
            log.warn("获取骑手位置异常:{}", e.getMessage());
            return null;
        }
    }

    /**
     * 同意取消单
     *
     * @param command
     * @return
     */
    @Override
    public Boolean agreeDaDaRiderCancelOrder(InternalDaDaAgreeCancelOrderCommand command) {
        // Delegates directly; the subclass decides what an unsupported platform returns.
        T isv = getIsv(command.getCapacityId());
        return agreeDaDaRiderCancelOrderByPlat(command, isv);
    }

    @Override
    public void finishOrder(InterFinishOrderCommand command) {
        // No result is returned, so platform failures can only surface as exceptions.
        T isv = getIsv(command.getCapacityId());
        finishOrderByPlat(command, isv);
    }

    @Override
    public String getAuthUrl(Long capacityId, Long storeId, Long customerId) {
        T isv = getIsv(capacityId);
        // The subclass receives storeId before capacityId, a different order from this method's
        // parameters.
        return getAuthUrlByPlat(isv, storeId, capacityId, customerId);
    }

    /**
     * 发送短信
     *
     * @param capacityId
     * @param iphoneNumber
     */
    @Override
    public void sendMessage(Long capacityId, String iphoneNumber) {
        // The subclass receives the phone number before the credentials.
        T isv = getIsv(capacityId);
        sendMessageByPlat(iphoneNumber, isv);
    }

    @Override
    public String getOpendId(UUGetOpenIdCommand command) {
        T isv = getIsv(command.getCapacityId());
        // Any exception from the platform lookup becomes a null open id.
        try {
            return getOpenIdByPlat(command, isv);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public AuthResultVo getAuthInfo(String paramJson) {
        // Needs no capacity record or credentials; the subclass parses the JSON by itself.
        return getAuthInfoByPlat(paramJson);
    }
    /*====================================================*/

    @Override
    public IPaoTuiBindVo iPaoTuiBind(IPaoTuiBindCommand command) {
        // Any exception from the bind call gives a null result, so callers cannot tell a failure
        // from an empty answer.
        T isv = getIsv(command.getCapacityId());
        try {
            return iPaoTuiOwnCapacityBind(isv, command);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public BigDecimal queryAccountBalance(Long capacityId) {
        T isv = getIsv(capacityId);
        // The subclass receives only the credentials and returns the balance.
        return queryAccountBalanceByPlat(isv);
    }

    /**
     * Returns null when no capacity has the id; the lookup itself is outside the try, so database
     * errors are not wrapped.
     */
    protected T getIsv(Long capacityId) {
        Capacity capacity = capacityMapper.selectById(capacityId);
        try {
            if (capacity == null) {
                return null;
            }
            // Any parse failure is rethrown as JeecgBootException, with the cause attached.
            return parseIsvByPlat(capacity.getSystemParam());
        } catch (Exception e) {
            throw new JeecgBootException("运力绑定参数解析异常,请检查！！", e);
        }
    }

    /**
     * Called after createStore has set the store number on the command.
     */
    protected abstract CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, T isv);

    /**
     * Called inside updateStore's transaction.
     */
    protected abstract CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, T isv);

    /**
     * Returning null means the status is unknown and the stored status stays unchanged.
     */
    protected abstract CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, T isv);

    /**
     * Exceptions thrown here become an ERROR_ORDER result in createOrder.
     */
    protected abstract CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, T isv);

    /**
     * Receives only the credentials, and isv may be null when the capacity was not found.
     */
    protected abstract BigDecimal queryAccountBalanceByPlat(T isv);

    /**
     * Should return a value with both coordinates set; a missing coordinate or an exception makes
     * the caller return null.
     */
    protected abstract FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, T isv);

    /*************************** 子类继承方法************************************/
    /**
     * 获取对应平台的 运力类型
     *
     * @return
     */
    protected abstract CapacityTypeEnum getCapacityType();

    /**
     * 把字符串的系统参数装配成对应平台的ISV格式
     *
     * @param systemParam
     * @return
     */
    protected abstract T parseIsvByPlat(String systemParam);

    /**
     * 获取 各平台的 绑定门店的url
     *
     * @param isv        平台相关参数
     * @param storeId    出单商户id
     * @param capacityId 运力供应商关系id
     * @param customerId 微信二维码的二级商户关系id
     * @return
     */
    protected abstract String getAuthUrlByPlat(T isv, Long storeId, Long capacityId, Long customerId);

    /**
     * 取消订单 ( 调用方会校验是否存在platOrderNo )
     */
    public abstract OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, T isv);

    /**
     * 刷新订单接口(实现类实现平台自己的状态刷新逻辑)
     *
     * @param command
     * @param isv
     * @return
     */
    public abstract RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, T isv);

    /**
     * 发送短信
     *
     * @param iphoneNumber
     * @param isv
     */
    public abstract void sendMessageByPlat(String iphoneNumber, T isv);

    /**
     * Exceptions thrown here are swallowed by getOpendId and turned into null.
     */
    public abstract String getOpenIdByPlat(UUGetOpenIdCommand command, T isv);

    /**
     * 加小费
     *
     * @param command
     * @param isv
     * @return
     */
    protected abstract Boolean additionByPlat(InterAdditionCommand command, T isv);

    /**
     * 达达同意取消接口
     *
     * @param command
     * @param isv
     * @return
     */
    protected abstract Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, T isv);

    /**
     * 云端返回的授权信息
     *
     * @param paramJson 参数值
     * @return
     */
    protected abstract AuthResultVo getAuthInfoByPlat(String paramJson);

    /**
     * 修改订单状态为完成
     *
     * @param command
     * @param isv
     */
    protected abstract void finishOrderByPlat(InterFinishOrderCommand command, T isv);

    /**
     * 名配快绑定,开通名配快自主营运力
     *
     * @param isv
     * @param command
     * @return
     */
    protected abstract IPaoTuiBindVo iPaoTuiOwnCapacityBind(T isv, IPaoTuiBindCommand command);

}
