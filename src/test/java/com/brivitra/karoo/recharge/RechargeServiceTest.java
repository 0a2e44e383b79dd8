/*
 * Tests the recharge service against the database and a local payment server that StandInServer
 * starts before any test runs. Helpers create recharge rules, build recharge commands, and drive a
 * payment through that server so that its notification reaches the account service and credits the
 * account. The tests cover adding, editing, listing and matching rules; creating orders per pay
 * type; refunds; status edits; and coupon grants. Random amounts keep each run's rules apart,
 * because rules are read back by amount.
 */
package com.brivitra.karoo.recharge;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.account.AccountFixture;
import com.brivitra.karoo.account.model.NotifyCommand;
import com.brivitra.karoo.account.service.command.WxMaRechargeCommand;
import com.brivitra.karoo.contants.PayStatusEnum;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.service.ICouponCardService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.marketing.entity.RechargeRule;
import com.brivitra.karoo.marketing.model.RechargeRuleAddCommand;
import com.brivitra.karoo.marketing.model.RechargeRuleEditCommand;
import com.brivitra.karoo.marketing.model.RechargeRuleListQuery;
import com.brivitra.karoo.marketing.model.RechargeRuleMatchCommand;
import com.brivitra.karoo.marketing.model.RechargeRuleVO;
import com.brivitra.karoo.recharge.model.AccountRefundCommand;
import com.brivitra.karoo.recharge.model.RechargeOrderEditCommand;
import com.brivitra.karoo.recharge.model.RechargeOrderListQuery;
import com.brivitra.karoo.recharge.model.RefundOrderListQuery;
import com.brivitra.karoo.recharge.model.UnifiedPayVO;
import com.brivitra.karoo.recharge.service.impl.RechargeServiceImpl;
import org.jeecg.common.exception.JeecgBootException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.client.RestTemplate;
import standin.StandInServer;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class RechargeServiceTest {

    @Autowired RechargeServiceImpl rechargeService;
    @Autowired ICouponCardService couponCardService;
    @Autowired AccountFixture fx;

    @BeforeAll
    static void standIn() throws Exception {
        StandInServer.ensureStarted();
    }

    /**
     * A whole amount from 10000 to 89999 (upper bound exclusive), so rules added by different runs
     * rarely share an amount.
     */
    static BigDecimal uniqueAmount() {
        return new BigDecimal(ThreadLocalRandom.current().nextInt(10000, 90000));
    }

    Long addRule(BigDecimal amount, Long batchId) {
        RechargeRuleAddCommand add = new RechargeRuleAddCommand();
        add.setRuleName("E-" + amount);
        add.setRechargeAmount(amount);
        // Each map pairs a coupon batch id with a coupon count; here that is one batch with 2
        // coupons, or null for a rule without coupons.
        add.setCouponCardBatchList(batchId == null ? null : List.of(Map.of(batchId, 2)));
        rechargeService.addRechargeRule(add);
        // The add call returns nothing, so the new rule id is read back as the highest id with
        // this amount.
        return fx.jdbc.queryForObject("select max(id) from recharge_rule where recharge_amount = ?", Long.class, amount);
    }

    static WxMaRechargeCommand recharge(Long customerId, String amount, int payType, int payEntry, Long ruleId) {
        WxMaRechargeCommand c = new WxMaRechargeCommand();
        c.setCustomerId(customerId);
        c.setRechargeAmount(new BigDecimal(amount));
        // Pay type and entry are passed as ints and narrowed to byte; the tests use type 6 or 11
        // with entry 0 or 1.
        c.setPayType((byte) payType);
        c.setPayEntry((byte) payEntry);
        // The open id is derived from the customer id, so each customer gets a distinct value.
        c.setOpenId("open-" + customerId);
        c.setRuleId(ruleId);
        return c;
    }

    /** The payer pays at the stand-in gateway; its notify reaches the account service. */
    void payAndNotify(String tradeNo) {
        // The server is keyed by recharge number while callers hold the trade number, so the trade
        // number is mapped to the recharge number first.
        String number = fx.jdbc.queryForObject("select recharge_number from recharge_business_order where out_pay_number = ?", String.class, tradeNo);
        // The port is read from a system property and falls back to 18980.
        String url = "http://127.0.0.1:" + System.getProperty("standin.port", "18980") + "/anypay/pay";
        // The server's JSON reply is parsed as a NotifyCommand and passed to notifyUrlDo directly,
        // as if the gateway had called back.
        fx.accountService.notifyUrlDo(JSON.parseObject(new RestTemplate().postForObject(url, Map.of("out_trade_no", number), String.class), NotifyCommand.class));
    }

    @Test
    void rulesAddEditVerifyListMatch() {
        CouponCardBatch b = fx.batch("1", 80, "5");
        BigDecimal amount = uniqueAmount();
        Long ruleId = addRule(amount, b.getId());
        // Right after a rule is added for this amount, verifyRechargeRule is expected to return
        // false.
        assertFalse(rechargeService.verifyRechargeRule(amount));
        RechargeRuleEditCommand edit = new RechargeRuleEditCommand();
        edit.setId(ruleId);
        edit.setRuleName("edited");
        edit.setRechargeAmount(amount);
        // The edit raises the batch's coupon count from 2 to 3; both the list and the match below
        // must show 3.
        edit.setCouponCardBatchList(List.of(Map.of(b.getId(), 3)));
        rechargeService.editRechargeRule(edit);
        RechargeRuleListQuery q = new RechargeRuleListQuery();
        q.setRuleName("edited");
        // A large page size keeps the rule reachable even when earlier runs left other rules named
        // "edited"; it is then picked out by id.
        q.setPageSize(1000);
        IPage<RechargeRuleVO> page = rechargeService.queryRechargeRuleList(q, new MockHttpServletRequest(), new RechargeRule());
        RechargeRuleVO vo = page.getRecords().stream().filter(r -> r.getId().equals(ruleId)).findFirst().orElseThrow();
        assertEquals(3, vo.getRuleHasCoupons().get(0).getGiftCouponNum());
        RechargeRuleMatchCommand match = new RechargeRuleMatchCommand();
        match.setRuleId(ruleId);
        assertEquals(Map.of(b.getId(), 3), rechargeService.matchRule(match).getCouponCardBatchList().get(0));

        RechargeRuleAddCommand dup = new RechargeRuleAddCommand();
        dup.setRechargeAmount(uniqueAmount());
        // Listing the same batch twice in one rule must be refused.
        dup.setCouponCardBatchList(List.of(Map.of(b.getId(), 1), Map.of(b.getId(), 2)));
        assertThrows(JeecgBootException.class, () -> rechargeService.addRechargeRule(dup));
    }

    @Test
    void terminalAndAppPayRecharge() {
        Customer c = fx.customer(null);
        // Pay type 6 with entry 0 is stored as terminal 1; type 11 with entry 1 is stored as
        // terminal 2, and type 11 with entry 0 still stores its amount of 17.
        UnifiedPayVO mini = rechargeService.terminalRecharge(recharge(c.getId(), "15", 6, 0, null));
        assertNotNull(mini.getPayInfo());
        assertEquals(1, fx.jdbc.queryForObject("select terminal from recharge_business_order where out_pay_number = ?", Integer.class, mini.getTradeNo()));
        UnifiedPayVO ali = rechargeService.terminalRecharge(recharge(c.getId(), "16", 11, 1, null));
        UnifiedPayVO wx = rechargeService.terminalRecharge(recharge(c.getId(), "17", 11, 0, null));
        assertEquals(2, fx.jdbc.queryForObject("select terminal from recharge_business_order where out_pay_number = ?", Integer.class, ali.getTradeNo()));
        assertEquals(0, new BigDecimal("17").compareTo(fx.jdbc.queryForObject("select recharge_amount from recharge_business_order where out_pay_number = ?", BigDecimal.class, wx.getTradeNo())));
        Long ruleId = addRule(uniqueAmount(), null);
        // Recharging 1 against a rule whose amount is at least 10000 must throw.
        assertThrows(JeecgBootException.class, () -> rechargeService.terminalRecharge(recharge(c.getId(), "1", 11, 1, ruleId)));
    }

    @Test
    void rechargeOrdersRefundAndRefundList() {
        Customer c = fx.customer(null);
        UnifiedPayVO vo = rechargeService.terminalRecharge(recharge(c.getId(), "20", 6, 0, null));
        // Paying through the server credits 20 to the account before the refund.
        payAndNotify(vo.getTradeNo());
        // the original schema's column default; the code never sets it
        fx.jdbc.update("update recharge_business_order set refunded_amount = 0 where out_pay_number = ?", vo.getTradeNo());
        RechargeOrderListQuery q = new RechargeOrderListQuery();
        q.setCustomerPhone(c.getPhoneNum());
        assertEquals(1, rechargeService.queryRechargeOrder(q).getRecords().size());
        // The order number shown in the list is the recharge number that the refund command takes.
        String number = rechargeService.queryRechargeOrder(q).getRecords().get(0).getRechargeOrderNumber();

        AccountRefundCommand refund = new AccountRefundCommand();
        refund.setAccountRechargeNumber(number);
        refund.setRechargeAmount(new BigDecimal("20"));
        refund.setRefundAmount(new BigDecimal("8"));
        refund.setRefundPersonName("p");
        refund.setRefundPersonMobile("13800000000");
        rechargeService.refundCustomerRecharge(refund);
        // 20 paid minus 8 refunded leaves a balance of 12; the order's refund status must then
        // read 3.
        assertEquals(0, new BigDecimal("12").compareTo(fx.total(fx.accountIdOfCustomer(c.getId()))));
        assertEquals(3, fx.jdbc.queryForObject("select refund_status from recharge_business_order where recharge_number = ?", Integer.class, number));
        RefundOrderListQuery rq = new RefundOrderListQuery();
        rq.setCustomerPhone(c.getPhoneNum());
        assertEquals(0, new BigDecimal("8").compareTo(rechargeService.queryRefundOrderList(rq).getRecords().get(0).getRefundAmount()));
        // With 8 already refunded from 20, 12 remains, so a request for 13 exceeds it and must
        // throw.
        refund.setRefundAmount(new BigDecimal("13"));
        assertThrows(JeecgBootException.class, () -> rechargeService.refundCustomerRecharge(refund));
    }

    @Test
    void refundOfAnUnpaidOrderIsRefused() {
        // The customer starts with a balance of 50 and this order is never paid, so the refund
        // must fail and the balance must stay at 50.
        Customer c = fx.customer("50");
        UnifiedPayVO vo = rechargeService.terminalRecharge(recharge(c.getId(), "20", 6, 0, null));
        // refunded_amount is set as in the paid case, so only the unpaid state can explain the
        // refusal.
        fx.jdbc.update("update recharge_business_order set refunded_amount = 0 where out_pay_number = ?", vo.getTradeNo());
        AccountRefundCommand refund = new AccountRefundCommand();
        refund.setAccountRechargeNumber(fx.jdbc.queryForObject("select recharge_number from recharge_business_order where out_pay_number = ?", String.class, vo.getTradeNo()));
        refund.setRechargeAmount(new BigDecimal("20"));
        refund.setRefundAmount(new BigDecimal("5"));
        assertThrows(JeecgBootException.class, () -> rechargeService.refundCustomerRecharge(refund));
        assertEquals(0, new BigDecimal("50").compareTo(fx.total(fx.accountIdOfCustomer(c.getId()))));
    }

    /** Edit: an unknown number changes nothing; a paid status credits the account and grants the rule's coupons, once however often it comes. */
    @Test
    void editRechargeOrderToPaid() {
        CouponCardBatch b = fx.batch("1", 80, "5");
        BigDecimal amount = uniqueAmount();
        Customer c = fx.customer(null);
        UnifiedPayVO vo = rechargeService.terminalRecharge(recharge(c.getId(), amount.toPlainString(), 6, 0, addRule(amount, b.getId())));
        Map<String, Object> order = fx.jdbc.queryForMap("select id, recharge_number from recharge_business_order where out_pay_number = ?", vo.getTradeNo());
        RechargeOrderEditCommand edit = new RechargeOrderEditCommand();
        edit.setId((Long) order.get("id"));
        edit.setOutOrderNumber(vo.getTradeNo());
        // This sequence number matches no recharge number, so the edit must leave the order unpaid
        // and the balance at zero.
        edit.setSequenceNumber("unknown");
        edit.setPayStatus(PayStatusEnum.PAY_SUCCESS.value.intValue());
        edit.setPayEntry(0);
        rechargeService.editRechargeBusinessOrder(edit);
        String status = "select pay_status from recharge_business_order where id = ?";
        assertNotEquals(PayStatusEnum.PAY_SUCCESS.value.intValue(), fx.jdbc.queryForObject(status, Integer.class, edit.getId()));
        Long accountId = fx.accountIdOfCustomer(c.getId());
        assertEquals(0, BigDecimal.ZERO.compareTo(fx.total(accountId)));

        // With the order's real recharge number, the edit marks the order paid.
        edit.setSequenceNumber((String) order.get("recharge_number"));
        rechargeService.editRechargeBusinessOrder(edit);
        assertEquals(PayStatusEnum.PAY_SUCCESS.value.intValue(), fx.jdbc.queryForObject(status, Integer.class, edit.getId()));
        // Repeating the edit must not credit again: the balance equals the amount once, and the
        // rule's 2 coupons are granted only once.
        rechargeService.editRechargeBusinessOrder(edit);
        assertEquals(0, amount.compareTo(fx.total(accountId)));
        assertEquals(2, fx.jdbc.queryForObject("select count(*) from coupon_card where account_id = ? and coupon_card_batch_id = ?", Integer.class, accountId, b.getId()));
    }

    @Test
    void couponsGrantedByARecharge() {
        CouponCardBatch b = fx.batch("1", 80, "5");
        BigDecimal amount = uniqueAmount();
        Long ruleId = addRule(amount, b.getId());
        Customer c = fx.customer(null);
        UnifiedPayVO vo = rechargeService.terminalRecharge(recharge(c.getId(), amount.toPlainString(), 6, 0, ruleId));
        payAndNotify(vo.getTradeNo());
        Long orderId = fx.jdbc.queryForObject("select id from recharge_business_order where out_pay_number = ?", Long.class, vo.getTradeNo());
        // listByRechargeNumber is given the order's database id, and it returns the ids of the
        // granted coupon cards.
        List<Long> cards = couponCardService.listByRechargeNumber(orderId);
        assertEquals(2, cards.size());
        assertEquals(fx.accountIdOfCustomer(c.getId()), couponCardService.getById(cards.get(0)).getAccountId());
        // The order keeps the matched rule as JSON text, which must include the coupon count 2.
        assertTrue(fx.jdbc.queryForObject("select match_rule_record from recharge_business_order where id = ?", String.class, orderId).contains("\"num\":2"));
    }
}
