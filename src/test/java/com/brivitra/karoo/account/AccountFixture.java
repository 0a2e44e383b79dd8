/*
 * Creates test shops, agents, the head-quarter account and coupon batches, and reads account ids
 * and totals back for assertions. Each shop or agent is saved through its service and then given
 * an account through IAccountService.addAccount, so its account_customer or account_agent row
 * exists before any balance is added. An optional starting balance is credited through the same
 * addAmount path the tests exercise. Random phone numbers keep rows from different tests and runs
 * apart, so lookups by phone or name single out the new row.
 */
package com.brivitra.karoo.account;

import com.brivitra.karoo.account.entity.Account;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.account.service.command.AccountAmountOperateCommand;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.contants.AccountFlowTypeEnum;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.model.CouponCardBatchAddCommand;
import com.brivitra.karoo.coupon.model.CouponCardBatchEditCommand;
import com.brivitra.karoo.coupon.service.ICouponCardBatchService;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/** Test data: shops (customers), agents and coupon batches with their accounts, made through the wired beans. */
@Component
public class AccountFixture {

    @Autowired public IAccountService accountService;
    @Autowired public ICustomerService customerService;
    @Autowired public IAgentService agentService;
    @Autowired public ICouponCardBatchService couponCardBatchService;
    @Autowired public ICouponService couponService;
    @Autowired public JdbcTemplate jdbc;

    /**
     * Builds an 11-digit number starting with 19: the suffix runs from 100000000 to 999999998, so
     * a draw of 0 gives 19100000000.
     */
    public static String phone() {
        return "19" + (100000000L + ThreadLocalRandom.current().nextLong(899999999L));
    }

    public Customer customer(String balance) {
        Customer c = new Customer();
        c.setPhoneNum(phone());
        c.setDelFlag(1);
        customerService.save(c);
        // The account has to exist before add, which finds it by phone and account type.
        accountService.addAccount(c.getId(), AccountTypeEnum.CUSTOMER.value);
        // A null balance skips the credit; openAnAccount expects such an account to start with
        // zero total and zero frozen.
        if (balance != null) {
            add(c.getPhoneNum(), AccountTypeEnum.CUSTOMER, balance);
        }
        return c;
    }

    public Agent agent(String balance) {
        Agent a = new Agent();
        a.setMobile(phone());
        a.setName("agent-" + a.getMobile());
        agentService.save(a);
        accountService.addAccount(a.getId(), AccountTypeEnum.AGENT.value);
        if (balance != null) {
            add(a.getMobile(), AccountTypeEnum.AGENT, balance);
        }
        return a;
    }

    /**
     * Credits the amount as a BALANCE_ADD flow; the string is parsed exactly by BigDecimal, so
     * "1.5" stays 1.5 with no floating-point rounding.
     */
    public void add(String phone, AccountTypeEnum type, String amount) {
        AccountAmountOperateCommand c = new AccountAmountOperateCommand();
        c.setAccountPhone(phone);
        c.setAccountType(type.value.byteValue());
        c.setNeedOperateAmount(new BigDecimal(amount));
        c.setFlowType(AccountFlowTypeEnum.BALANCE_ADD.value.byteValue());
        c.setDescrip("test");
        accountService.addAmount(c);
    }

    /**
     * queryForObject throws when the customer has no account_customer row, so call this only after
     * customer() or an equivalent addAccount.
     */
    public Long accountIdOfCustomer(Long customerId) {
        return jdbc.queryForObject("select account_id from account_customer where customer_id = ?", Long.class, customerId);
    }

    /**
     * Same lookup for agents; it throws unless agent() or addAccount made the account_agent row.
     */
    public Long accountIdOfAgent(Long agentId) {
        return jdbc.queryForObject("select account_id from account_agent where agent_id = ?", Long.class, agentId);
    }

    public BigDecimal total(Long accountId) {
        return accountService.getById(accountId).getTotalAmount();
    }

    /** The head-quarter account is account 1; make sure it exists and holds enough. */
    public Account headQuarter() {
        // insert ignore leaves an existing account 1 untouched, and the update then adds 100000 on
        // every call, so this balance grows across tests instead of being reset.
        jdbc.update("insert ignore into account (id, total_amount, freeze_amount) values (1, 0, 0)");
        jdbc.update("update account set total_amount = total_amount + 100000 where id = 1");
        return accountService.getById(1L);
    }

    /** A batch added, stocked with 100 head-quarter coupons and published through the coupon jobs; agents may buy it. */
    public CouponCardBatch batch(String salePrice, int discountStrength, String maxAmount) {
        CouponCardBatchAddCommand add = new CouponCardBatchAddCommand();
        add.setName("batch-" + phone());
        add.setCouponType(1);
        add.setDiscountStrength(discountStrength);
        add.setSalePrice(new BigDecimal(salePrice));
        add.setMaxAmount(new BigDecimal(maxAmount));
        add.setAvailableDayAfterReceive(30);
        couponService.addCouponCardBatch(add);
        // The new id is found by the randomized name given to the add command.
        Long id = couponCardBatchService.lambdaQuery().eq(CouponCardBatch::getName, add.getName()).one().getId();
        // Each map entry pairs a batch id, as a string, with the number of coupons to stock, here
        // 100.
        couponCardBatchService.addHeadCouponNum(List.of(Map.of(String.valueOf(id), 100)));
        CouponCardBatchEditCommand publish = new CouponCardBatchEditCommand();
        publish.setId(id);
        publish.setIzPubliced((byte) 1);
        couponService.editCouponCardBatch(publish);
        // Agent buying is switched on by a direct update after publishing, not through the edit
        // command.
        couponCardBatchService.updateById(new CouponCardBatch().setId(id).setIzAgentAllowBuy(1));
        return couponCardBatchService.getById(id);
    }
}
