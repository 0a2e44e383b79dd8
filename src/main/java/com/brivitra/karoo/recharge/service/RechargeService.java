package com.brivitra.karoo.recharge.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.marketing.entity.RechargeRule;
import com.brivitra.karoo.account.model.GiftedCouponCardBatch;
import com.brivitra.karoo.recharge.model.AccountRefundCommand;
import com.brivitra.karoo.recharge.model.RechargeOrderEditCommand;
import com.brivitra.karoo.marketing.model.RechargeRuleAddCommand;
import com.brivitra.karoo.marketing.model.RechargeRuleEditCommand;
import com.brivitra.karoo.marketing.model.RechargeRuleMatchCommand;
import com.brivitra.karoo.account.service.command.WxMaRechargeCommand;
import com.brivitra.karoo.recharge.model.RechargeOrderListQuery;
import com.brivitra.karoo.marketing.model.RechargeRuleListQuery;
import com.brivitra.karoo.recharge.model.RefundOrderListQuery;
import com.brivitra.karoo.recharge.model.BaseVO;
import com.brivitra.karoo.recharge.model.RechargeOrderVO;
import com.brivitra.karoo.marketing.model.RechargeRuleVO;
import com.brivitra.karoo.marketing.model.RechargeRuleWithCouponVO;
import com.brivitra.karoo.recharge.model.RefundOrderVO;
import com.brivitra.karoo.recharge.model.UnifiedPayVO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 代金券卡相关
 *
 */
public interface RechargeService {

    /**
     * 增加充值规则
     *
     * @param command 充值规则
     */
    void addRechargeRule(RechargeRuleAddCommand command);

    /**
     * 修改充值规则
     *
     * @param command 充值规则
     */
    void editRechargeRule(RechargeRuleEditCommand command);

    /**
     * 获取充值规则列表
     *
     * @param queryRequest 筛选信息 + 页码等
     * @param request      原始request, 用于获取查询条件
     */
    IPage<RechargeRuleVO> queryRechargeRuleList(RechargeRuleListQuery queryRequest, HttpServletRequest request, RechargeRule tRechargeRule);

    /**
     * 匹配一个合适的充值规则
     *
     * @param command 充值信息
     */
    GiftedCouponCardBatch matchRule(RechargeRuleMatchCommand command);

    /**
     * 获取充值订单列表
     *
     * @param query 筛选信息 + 页码等
     */
    IPage<RechargeOrderVO> queryRechargeOrder(RechargeOrderListQuery query);

    /**
     * 获取退款订单列表
     *
     * @param query 筛选信息 + 页码等
     */
    IPage<RefundOrderVO> queryRefundOrderList(RefundOrderListQuery query);

    /**
     * 根据充值单号查询充值订单信息
     *
     * @param rechargeNumber
     */
    RechargeOrderVO queryRechargeOrderByRechargeNumber(String rechargeNumber);

    /**
     * 平台后台退款（退款金额自定义）
     *
     * @param command
     */
    BaseVO refundCustomerRecharge(AccountRefundCommand command);

    /**
     * 下单
     *
     * @param command
     */
    UnifiedPayVO terminalRecharge(WxMaRechargeCommand command);

    /**
     * 修改充值订单信息
     *
     * @param command
     */
    void editRechargeBusinessOrder(RechargeOrderEditCommand command);

    /**
     * 获取规则列表
     *
     * @param affiliatedAgentId
     */
    List<RechargeRuleWithCouponVO> listRuleWithCoupon(Long affiliatedAgentId);
}
