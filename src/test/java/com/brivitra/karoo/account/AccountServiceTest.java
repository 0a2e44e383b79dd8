/*
 * Spring Boot integration tests that call IAccountService against the database and check the
 * results through AccountFixture's helpers and its JdbcTemplate. Each test makes its own customer
 * or agent through the fixture, so accounts never collide between tests. It then calls service
 * methods and asserts balances, freeze amounts, flow counts and coupon rows. Recharge tests need
 * the local HTTP payment server that standIn starts before any test, because pay posts to it to
 * get a notification that is then fed to notifyUrlDo. Amounts are compared with compareTo, so a
 * scale difference such as 12.340 against 12.34 does not fail an assertion.
 */
package com.brivitra.karoo.account;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.account.entity.Account;
import com.brivitra.karoo.account.model.AccountCouponCardQuery;
import com.brivitra.karoo.account.model.AccountFLowVO;
import com.brivitra.karoo.account.model.AccountFlowListQuery;
import com.brivitra.karoo.account.model.AccountVO;
import com.brivitra.karoo.account.model.AgentAccountFlowListQuery;
import com.brivitra.karoo.account.model.AgentAccountFlowVO;
import com.brivitra.karoo.account.model.CouponChoiceListQuery;
import com.brivitra.karoo.account.model.IndexAccountStatisticsQuery;
import com.brivitra.karoo.account.model.NotifyCommand;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.account.service.command.AccountAddCouponCommand;
import com.brivitra.karoo.account.service.command.AccountAmountOperateCommand;
import com.brivitra.karoo.account.service.command.AccountRechargeCommand;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.model.CouponCardBatchHasCouponVO;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.recharge.model.QrcodepayVO;
import org.jeecg.common.exception.JeecgBootException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.web.client.RestTemplate;
import standin.StandInServer;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class AccountServiceTest {

    /**
     * Service under test; every balance, freeze, transfer, coupon and query call goes through it.
     */
    @Autowired IAccountService accountService;
    /**
     * Shared fixture that opens customers and agents with an optional initial amount, creates
     * coupon batches and head-office setup, and exposes jdbc and total for reading rows back.
     */
    @Autowired AccountFixture fx;

    /**
     * Runs once before any test; it is static because JUnit's default per-method lifecycle
     * requires BeforeAll methods to be static.
     */
    @BeforeAll
    static void standIn() throws Exception {
        StandInServer.ensureStarted();
    }

    static NotifyCommand pay(String outTradeNo) {
        String url = "http://127.0.0.1:" + System.getProperty("standin.port", "18980") + "/anypay/pay";
        String reply = new RestTemplate().postForObject(url, Map.of("out_trade_no", outTradeNo), String.class);
        return JSON.parseObject(reply, NotifyCommand.class);
    }

    /**
     * Builds the amount command shared by the freeze, unfreeze, cut and break-cut calls. The
     * amount is a string so BigDecimal keeps its exact decimal value. Flow type 7 and description
     * "t" are fixed for every call, and the plain cut calls pass a null business number.
     */
    static AccountAmountOperateCommand op(String phone, AccountTypeEnum type, String amount, String businessNumber) {
        AccountAmountOperateCommand c = new AccountAmountOperateCommand();
        c.setAccountPhone(phone);
        c.setAccountType(type.value.byteValue());
        c.setNeedOperateAmount(new BigDecimal(amount));
        c.setBusinessNumber(businessNumber);
        c.setFlowType((byte) 7);
        c.setDescrip("t");
        return c;
    }

    /**
     * Counts all account_flow rows for the phone, the tests' measure of recorded balance changes.
     * The assertions show one row for an account the fixture opens with an amount, and none for
     * one opened with null.
     */
    int flows(String phone) {
        return fx.jdbc.queryForObject("select count(*) from account_flow where account_phone = ?", Integer.class, phone);
    }

    /**
     * Checks the recharge round trip and that a repeated notification credits only once. The order
     * row found by the QR trade number stores 12.34, and the notification comes back with
     * total_amount 1234, the amount in hundredths.
     */
    @Test
    void rechargeByQrcodeAndNotifyCreditsOnce() {
        Customer c = fx.customer(null);
        AccountRechargeCommand cmd = new AccountRechargeCommand();
        cmd.setAccountPhone(c.getPhoneNum());
        cmd.setAccountType((byte) 0);
        cmd.setRechargeAmount(new BigDecimal("12.34"));
        QrcodepayVO vo = (QrcodepayVO) accountService.accountRechargeQrcode(cmd);
        assertNotNull(vo.getTradeNo());
        assertTrue(vo.getPaymentUrl().endsWith(vo.getTradeNo()));
        Map<String, Object> order = fx.jdbc.queryForMap("select * from recharge_business_order where out_pay_number = ?", vo.getTradeNo());
        assertEquals(0, new BigDecimal("12.34").compareTo((BigDecimal) order.get("recharge_amount")));

        // The order's recharge_number, not the QR trade number, is what goes out as out_trade_no.
        NotifyCommand notify = pay((String) order.get("recharge_number"));
        assertEquals(1234, notify.getTotal_amount());
        accountService.notifyUrlDo(notify);
        // Same notification a second time; the assertions below require it to change nothing:
        // total still 12.34, one flow, pay_status 1.
        accountService.notifyUrlDo(notify);
        Long accountId = fx.accountIdOfCustomer(c.getId());
        assertEquals(0, new BigDecimal("12.34").compareTo(fx.total(accountId)));
        assertEquals(1, flows(c.getPhoneNum()));
        assertEquals(1, fx.jdbc.queryForObject("select pay_status from recharge_business_order where out_pay_number = ?", Integer.class, vo.getTradeNo()));
    }

    /**
     * With trade_state set to 2 before notifying, the handler must record pay_status 2 on the
     * order and leave the balance at zero.
     */
    @Test
    void failedPaymentCreditsNothing() {
        Customer c = fx.customer(null);
        AccountRechargeCommand cmd = new AccountRechargeCommand();
        cmd.setAccountPhone(c.getPhoneNum());
        cmd.setAccountType((byte) 0);
        cmd.setRechargeAmount(new BigDecimal("3"));
        QrcodepayVO vo = (QrcodepayVO) accountService.accountRechargeQrcode(cmd);
        NotifyCommand notify = pay(fx.jdbc.queryForObject("select recharge_number from recharge_business_order where out_pay_number = ?", String.class, vo.getTradeNo()));
        notify.setTrade_state((byte) 2);
        accountService.notifyUrlDo(notify);
        assertEquals(0, BigDecimal.ZERO.compareTo(fx.total(fx.accountIdOfCustomer(c.getId()))));
        assertEquals(2, fx.jdbc.queryForObject("select pay_status from recharge_business_order where out_pay_number = ?", Integer.class, vo.getTradeNo()));
    }

    /**
     * Total and available amounts differ by the frozen part: 50 total with 20 frozen gives 30
     * available, while the wallet still reports 50 as total. The agent wallet has nothing frozen
     * and reports its full 8 as available.
     */
    @Test
    void walletAndAvailableAmount() {
        Customer c = fx.customer("50");
        accountService.freezeAccountAmount(op(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, "20", "BN" + System.nanoTime()));
        assertEquals(0, new BigDecimal("50").compareTo(accountService.queryWalletByCustomerId(c.getId()).getTotalAmount()));
        assertEquals(0, new BigDecimal("30").compareTo(accountService.getAvailableAmountByCustomerId(c.getId())));
        Agent a = fx.agent("8");
        assertEquals(0, new BigDecimal("8").compareTo(accountService.queryWalletByAgentId(a.getId()).getAvailableAmount()));
    }

    /**
     * Traces freeze bookkeeping on an account of 100. Freezing 30 twice under bn1 leaves 30
     * frozen, so a repeated business number is not frozen again. Cutting 25 against bn1 takes 25
     * off the total (75) yet clears the whole 30 freeze. Freezing 10 under bn2 and unfreezing 6
     * likewise clears all 10.
     */
    @Test
    void freezeUnfreezeAndCutFrozen() {
        Customer c = fx.customer("100");
        Long id = fx.accountIdOfCustomer(c.getId());
        String bn1 = "BN" + System.nanoTime(), bn2 = bn1 + "b";
        accountService.freezeAccountAmount(op(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, "30", bn1));
        accountService.freezeAccountAmount(op(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, "30", bn1));
        assertEquals(0, new BigDecimal("30").compareTo(accountService.getById(id).getFreezeAmount()));
        accountService.cutDownAccountFreezeAmount(op(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, "25", bn1));
        Account acc = accountService.getById(id);
        assertEquals(0, new BigDecimal("75").compareTo(acc.getTotalAmount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(acc.getFreezeAmount()));
        accountService.freezeAccountAmount(op(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, "10", bn2));
        accountService.unFreezeAccountAmount(op(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, "6", bn2));
        assertEquals(0, BigDecimal.ZERO.compareTo(accountService.getById(id).getFreezeAmount()));
        // The freeze record for bn2 is expected to end with status 1 after the unfreeze.
        assertEquals(1, fx.jdbc.queryForObject("select status from account_balance_freeze where business_number = ?", Integer.class, bn2));
    }

    /**
     * From 10, a plain cut of 4 and a break cut of 1 leave 5 and three flows: the opening one plus
     * two. A cut of 6 then exceeds the balance and must throw JeecgBootException without changing
     * the total or writing a flow.
     */
    @Test
    void addCutBreakAndInsufficientBalance() {
        Customer c = fx.customer("10");
        Long id = fx.accountIdOfCustomer(c.getId());
        accountService.cutAmount(op(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, "4", null));
        accountService.cutAccountBreakAmount(op(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, "1", "BN1"));
        assertEquals(0, new BigDecimal("5").compareTo(fx.total(id)));
        assertEquals(3, flows(c.getPhoneNum()));
        assertThrows(JeecgBootException.class, () -> accountService.cutAmount(op(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, "6", null)));
        assertEquals(0, new BigDecimal("5").compareTo(fx.total(id)));
        assertEquals(3, flows(c.getPhoneNum()));
    }

    /**
     * Eight parallel credits of 1.5 must all land, giving 12 and eight flows, so concurrent
     * updates on one account must not lose a write.
     */
    @Test
    void concurrentChangesAndOpposingTransfersAllCount() {
        Customer c = fx.customer(null);
        IntStream.range(0, 8).parallel().forEach(i -> fx.add(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, "1.5"));
        Long cid = fx.accountIdOfCustomer(c.getId());
        assertEquals(0, new BigDecimal("12").compareTo(fx.total(cid)));
        assertEquals(8, flows(c.getPhoneNum()));

        Agent a = fx.agent("12");
        Long aid = fx.accountIdOfAgent(a.getId());
        AccountVO agent = new AccountVO(aid, a.getMobile(), AccountTypeEnum.AGENT), shop = new AccountVO(cid, c.getPhoneNum(), AccountTypeEnum.CUSTOMER);
        // Sixteen parallel transfers in opposite directions: the eight even indexes move 1 from
        // agent to shop and the eight odd ones move 0.5 back. The shop ends at 12 + 8 - 4 = 16 and
        // the agent at 12 - 8 + 4 = 8. The preemptive 60 second limit fails the test rather than
        // hanging it if opposing transfers block each other.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> IntStream.range(0, 16).parallel()
                .forEach(i -> accountService.transaction(i % 2 == 0 ? agent : shop, i % 2 == 0 ? shop : agent, new BigDecimal(i % 2 == 0 ? "1" : "0.5"), null)));
        assertEquals(0, new BigDecimal("16").compareTo(fx.total(cid)));
        assertEquals(0, new BigDecimal("8").compareTo(fx.total(aid)));
    }

    /**
     * The agent starts with 100. Giving 30 to the customer, a direct transfer of 10 and
     * balanceWithAgent of 7 leave 100 - 30 - 10 + 7 = 67. The customer gets 30, then 5 from head
     * office, then 10, for 45. headQuarter() is set up before the two calls that move money with
     * head office.
     */
    @Test
    void transferAgentToShopHeadToShopAndAgent() {
        fx.headQuarter();
        Agent a = fx.agent("100");
        Customer c = fx.customer(null);
        Long aid = fx.accountIdOfAgent(a.getId()), cid = fx.accountIdOfCustomer(c.getId());
        accountService.balanceToCustomer(a, c.getId(), new BigDecimal("30"), "r");
        accountService.headBalanceToCustomer(c.getId(), new BigDecimal("5"), "13800000000", null);
        accountService.transaction(new AccountVO(aid, a.getMobile(), AccountTypeEnum.AGENT), new AccountVO(cid, c.getPhoneNum(), AccountTypeEnum.CUSTOMER), new BigDecimal("10"), "t");
        accountService.balanceWithAgent(a.getId(), "13800000000", new BigDecimal("7"), null, null);
        assertEquals(0, new BigDecimal("67").compareTo(fx.total(aid)));
        assertEquals(0, new BigDecimal("45").compareTo(fx.total(cid)));
        // Each of the four moves writes one balance trade row whose recipient is one of the two
        // accounts.
        assertEquals(4, fx.jdbc.queryForObject("select count(*) from account_balance_trade where to_account in (?, ?)", Integer.class, aid, cid));
        // An oversized gift must throw and must not touch the agent's 67.
        assertThrows(JeecgBootException.class, () -> accountService.balanceToCustomer(a, c.getId(), new BigDecimal("1000"), null));
        assertEquals(0, new BigDecimal("67").compareTo(fx.total(aid)));
    }

    /**
     * Buying three cards charges the agent 6 (100 down to 94) and raises the batch sendCount to 3.
     */
    @Test
    void giveCouponsAndDistributeToOther() {
        Agent a = fx.agent("100");
        CouponCardBatch b = fx.batch("2", 80, "5");
        Long aid = fx.accountIdOfAgent(a.getId());
        AccountAddCouponCommand cmd = new AccountAddCouponCommand();
        cmd.setAccountId(aid);
        cmd.setIzBuy(true);
        cmd.setCouponCardBatchList(List.of(Map.of(b.getId(), 3)));
        accountService.addAccountCoupon(cmd);
        assertEquals(3, fx.jdbc.queryForObject("select count(*) from coupon_card where account_id = ?", Integer.class, aid));
        assertEquals(0, new BigDecimal("94").compareTo(fx.total(aid)));
        assertEquals(3, fx.couponCardBatchService.getById(b.getId()).getSendCount());
        cmd.setIzBuy(false);
        cmd.setCouponCardBatchList(List.of(Map.of(b.getId(), 1)));
        // Four parallel free gifts of one card each must all count, giving sendCount 7 and seven
        // cards on the agent.
        IntStream.range(0, 4).parallel().forEach(i -> accountService.addAccountCoupon(cmd));
        assertEquals(7, fx.couponCardBatchService.getById(b.getId()).getSendCount());

        Customer c = fx.customer(null);
        Long cid = fx.accountIdOfCustomer(c.getId());
        // Marking five of the seven cards with status 1 leaves exactly two at status 0, which the
        // transfer of two uses up. A further transfer of one then finds none and must throw.
        fx.jdbc.update("update coupon_card set status = 1 where account_id = ? limit 5", aid);
        AccountAddCouponCommand give = new AccountAddCouponCommand();
        give.setAccountId(cid);
        give.setCouponCardBatchList(List.of(Map.of(b.getId(), 2)));
        accountService.distributeCouponToOther(give, accountService.getById(aid));
        assertEquals(0, fx.jdbc.queryForObject("select count(*) from coupon_card where account_id = ? and status = 0", Integer.class, aid));
        assertEquals(2, fx.jdbc.queryForObject("select count(*) from coupon_card where account_id = ? and status = 0", Integer.class, cid));
        give.setCouponCardBatchList(List.of(Map.of(b.getId(), 1)));
        assertThrows(JeecgBootException.class, () -> accountService.distributeCouponToOther(give, accountService.getById(aid)));
    }

    /**
     * Two cards from one batch must come back grouped as one record with count 2, linked to that
     * batch. The batch must also be marked usable (izCanUse 1) in the order choice list and form a
     * single group in the paged per-account listing.
     */
    @Test
    void couponsOfAnAccountAndChoiceForAnOrder() {
        Customer c = fx.customer(null);
        CouponCardBatch b = fx.batch("2", 80, "5");
        AccountAddCouponCommand cmd = new AccountAddCouponCommand();
        cmd.setAccountId(fx.accountIdOfCustomer(c.getId()));
        cmd.setCouponCardBatchList(List.of(Map.of(b.getId(), 2)));
        accountService.addAccountCoupon(cmd);
        AccountCouponCardQuery q = new AccountCouponCardQuery();
        q.setId(c.getId());
        q.setAccountType((byte) 0);
        q.setStatus((byte) 0);
        IPage<CouponCardBatchHasCouponVO> page = accountService.queryAccountHasCouponCardBatch(q);
        assertEquals(1, page.getRecords().size());
        assertEquals(2, page.getRecords().get(0).getCount());
        assertEquals(b.getId(), page.getRecords().get(0).getCardBatchVO().getId());
        CouponChoiceListQuery choice = new CouponChoiceListQuery();
        choice.setCustomerId(c.getId());
        List<CouponCardBatchHasCouponVO> list = accountService.couponChoiceList(choice);
        assertEquals(1, (int) list.get(0).getCardBatchVO().getIzCanUse());
        IPage<CouponCardBatchHasCouponVO> groups = accountService.listCouponGroupByAccountId(cmd.getAccountId(), 1, 10);
        assertEquals(1, groups.getRecords().size());
        assertEquals(1, groups.getTotal());
    }

    /**
     * Accounts opened with 9 and 4 each have exactly one flow. The customer's flow reports the 9
     * balance, the agent flow list carries the agent's name, and the index statistics for the
     * agent report 4.
     */
    @Test
    void flowsAndIndexStatistics() {
        Customer c = fx.customer("9");
        Agent a = fx.agent("4");
        AccountFlowListQuery q = new AccountFlowListQuery();
        q.setAccountPhone(c.getPhoneNum());
        IPage<AccountFLowVO> user = accountService.queryUserFlowList(q);
        assertEquals(1, user.getTotal());
        assertEquals(0, new BigDecimal("9").compareTo(user.getRecords().get(0).getAccountTotalBalance()));
        assertEquals(1, accountService.queryAccountFlowList(q).getTotal());
        AgentAccountFlowListQuery aq = new AgentAccountFlowListQuery();
        aq.setAgentId(a.getId());
        IPage<AgentAccountFlowVO> agentFlows = accountService.queryAgentFlowList(aq);
        assertEquals(a.getName(), agentFlows.getRecords().get(0).getAgentName());
        IndexAccountStatisticsQuery iq = new IndexAccountStatisticsQuery();
        iq.setAgentId(a.getId());
        assertEquals(0, new BigDecimal("4").compareTo(accountService.indexStatistics(iq).getAccountBalance()));
    }

    /**
     * Opening with a null amount still gives the customer an account with zero total and zero
     * frozen, and the agent an account row.
     */
    @Test
    void openAnAccount() {
        Customer c = fx.customer(null);
        Account acc = accountService.getCustomerAccountByCustomerId(c.getId());
        assertEquals(0, BigDecimal.ZERO.compareTo(acc.getTotalAmount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(acc.getFreezeAmount()));
        Agent a = fx.agent(null);
        assertNotNull(fx.accountIdOfAgent(a.getId()));
    }
}
