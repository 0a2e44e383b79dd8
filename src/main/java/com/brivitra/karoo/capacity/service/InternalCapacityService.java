package com.brivitra.karoo.capacity.service;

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
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityAddStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.CapacityUpdateStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiBindVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 运力对外接口
 */
public interface InternalCapacityService {
    /**
     * 创建门店
     * @param command
     * @return
     */
    CapacityAddStoreVo createStore(InterCapacityCreateOrUpdateStoreCommand command);

    /**
     * 修改门店
     * @param command
     * @return
     */
    CapacityUpdateStoreVo updateStore(InterCapacityCreateOrUpdateStoreCommand command);

    /**
     * 刷新运力门店
     * @param capacityStore
     */
    void refresh(CapacityStore capacityStore);

    /**
     * 计算运费
     * @param command
     * @return
     */
    CapacityValuationVo valuation(InterValuationCommand command);

    /**
     * 创建订单
     * @param command
     * @return
     */
    CreateOrderVo createOrder(InterCreateOrderCommand command);

    /**
     * 刷新订单状态
     * @param command
     * @return
     */
    RefreshOrderStatusVo refreshOrderStatus(InterRefreshCapacityOrderStatusCommand command);

    /**
     * 取消订单
     * @param command
     * @return
     */
    OrderCancelVo cancelOrder(InterCapacityCancelOrderCommand command);

    /**
     * 查询账户余额
     * @param agentId
     * @return
     */
    BigDecimal queryAccountBalance(Long agentId);

    /**
     * 查询骑手位置
     * @return
     */
    FindRiderLocationVo findRiderLocation(InterFindRiderLocationCommand command);

    /**
     * 发送短信
     * @param agentId
     * @param phone
     */
    void sendMessage(Long agentId, String phone);

    /**
     * 获取UU用户唯一标识
     * @param command
     * @return
     */
    String getOpendId(UUGetOpenIdCommand command);

    /**
     * 追加配送费
     * @param command
     * @return
     */
    boolean addition(InterAdditionCommand command);

    /**
     * 解析商户信息
     * @param ownInfo
     * @return
     */
    List<CapacityOwnBindParamVo> parseOwnInfo(String ownInfo);

    /**
     * 获取达达授权链接
     * @param appId
     * @param daDaSourceId
     * @return
     */
    String getAuthUrl(Long appId, Long daDaSourceId, Long storeId);

    /**
     * 达达商户同意配送员取消订单
     * @param command
     * @return
     */
    Boolean agreeDaDaRiderCancelOrder(InternalDaDaAgreeCancelOrderCommand command);

    /**
     * 获取平台授权信息
     * @param accessToken
     * @return
     */
    AuthResultVo getAuthInfo(String accessToken);

    /**
     * 完成订单
     */
    void finishOrder(InterFinishOrderCommand command);

    /**
     * 爱跑腿绑定门店
     * @param command
     * @return
     */
    IPaoTuiBindVo iPaoTuiBind(IPaoTuiBindCommand command);
}
