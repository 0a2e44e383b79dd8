package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.account.entity.Account;
import com.brivitra.karoo.account.model.AccountCouponCardQuery;
import com.brivitra.karoo.account.model.AccountFLowVO;
import com.brivitra.karoo.account.model.AccountFlowListQuery;
import com.brivitra.karoo.account.model.AccountVO;
import com.brivitra.karoo.account.model.AccountWalletVO;
import com.brivitra.karoo.account.model.AgentAccountFlowListQuery;
import com.brivitra.karoo.account.model.AgentAccountFlowVO;
import com.brivitra.karoo.account.model.CouponChoiceListQuery;
import com.brivitra.karoo.account.model.IndexAccountStatisticsQuery;
import com.brivitra.karoo.account.model.IndexAccountStatisticsVO;
import com.brivitra.karoo.account.model.NotifyCommand;
import com.brivitra.karoo.account.service.command.AccountAddCouponCommand;
import com.brivitra.karoo.account.service.command.AccountAmountOperateCommand;
import com.brivitra.karoo.account.service.command.AccountRechargeCommand;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.coupon.model.CouponCardBatchHasCouponVO;
import com.brivitra.karoo.recharge.model.BaseVO;

import java.math.BigDecimal;
import java.util.List;

/**
 * Service contract for accounts on top of IService CRUD, with methods keyed by customer id, agent
 * id or account id. Most methods that change a balance take an AccountAmountOperateCommand and
 * return void, so a failure can only come back as an exception. Listing methods return
 * MyBatis-Plus IPage results, except couponChoiceList.
 */
public interface IAccountService extends IService<Account> {

    /**
     * Takes a recharge command and returns a BaseVO from the recharge package instead of an
     * account type.
     */
    BaseVO accountRechargeQrcode(AccountRechargeCommand command);

    void notifyUrlDo(NotifyCommand notifyCommand);

    void addAccountCoupon(AccountAddCouponCommand command);

    AccountWalletVO queryWalletByCustomerId(Long customerId);

    /**
     * Returns a bare BigDecimal for the customer, while queryWalletByCustomerId returns the whole
     * wallet view.
     */
    BigDecimal getAvailableAmountByCustomerId(Long customerId);

    AccountWalletVO queryWalletByAgentId(Long agentId);

    IPage<CouponCardBatchHasCouponVO> queryAccountHasCouponCardBatch(AccountCouponCardQuery query);

    /**
     * The freeze, unfreeze, frozen-deduction, add and cut methods all take
     * AccountAmountOperateCommand, so one command type carries the operands for each of these
     * balance changes.
     */
    void freezeAccountAmount(AccountAmountOperateCommand freezeCommand);

    void unFreezeAccountAmount(AccountAmountOperateCommand command);

    void cutDownAccountFreezeAmount(AccountAmountOperateCommand command);

    void cutAccountBreakAmount(AccountAmountOperateCommand command);

    void cutAmount(AccountAmountOperateCommand command);

    /**
     * The caller passes the buyer's Account already loaded, alongside the coupon command.
     */
    void distributeCouponToOther(AccountAddCouponCommand command, Account buyerAccount);

    void addAmount(AccountAmountOperateCommand command);

    /**
     * The account type is an Integer here, unlike the AccountTypeEnum held by AccountVO.
     */
    void addAccount(Long relativeId, Integer accountType);

    /**
     * The flow listings take only a query object, so page number and size come from its pageNo and
     * pageSize fields rather than from a Page argument.
     */
    IPage<AccountFLowVO> queryAccountFlowList(AccountFlowListQuery query);

    IPage<AccountFLowVO> queryUserFlowList(AccountFlowListQuery query);

    /**
     * Paging is given as two explicit numbers instead of a query object.
     */
    IPage<CouponCardBatchHasCouponVO> listCouponGroupByAccountId(Long accountId, Integer pageNo, Integer pageSize);

    IPage<AgentAccountFlowVO> queryAgentFlowList(AgentAccountFlowListQuery query);

    /**
     * Records a flow from the same command used for amount changes, together with the affected
     * Account and an Integer flow type.
     */
    void addAccountFlow(AccountAmountOperateCommand command, Account account, Integer flowType);

    /**
     * The agent side is given as a loaded Agent entity, whereas headBalanceToCustomer identifies
     * the acting user only by mobile.
     */
    void balanceToCustomer(Agent agent, Long customerId, BigDecimal amount, String remark);

    void headBalanceToCustomer(Long customerId, BigDecimal amount, String loginUserMobile, String remark);

    /**
     * Moves an amount between two accounts, each described by id, phone and type, with a
     * description.
     */
    void transaction(AccountVO fromAccount, AccountVO toAccount, BigDecimal amount, String description);

    Account getCustomerAccountByCustomerId(Long customerId);

    /**
     * Takes both an add amount and a cut amount in one call, plus the headquarters phone and
     * descrip text.
     */
    void balanceWithAgent(Long agentId, String headQuarterphone, BigDecimal addAmount, BigDecimal cutAmount, String descrip);

    IndexAccountStatisticsVO indexStatistics(IndexAccountStatisticsQuery query);

    /**
     * Returns a plain List, not a page, unlike the other coupon queries.
     */
    List<CouponCardBatchHasCouponVO> couponChoiceList(CouponChoiceListQuery query);
}
