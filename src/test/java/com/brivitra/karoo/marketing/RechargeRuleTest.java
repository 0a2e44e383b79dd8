/*
 * Creates a recharge rule with a coupon gift through RechargeService, then checks it three ways:
 * the stored gift count through SQL, the flags on the rule-with-coupon view from
 * IRechargeRuleService, and its presence in the list RechargeService builds for a customer.
 * AccountFixture supplies the coupon batch, the JdbcTemplate and the customer.
 */
package com.brivitra.karoo.marketing;

import com.brivitra.karoo.account.AccountFixture;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.marketing.model.RechargeRuleAddCommand;
import com.brivitra.karoo.marketing.model.RechargeRuleWithCouponVO;
import com.brivitra.karoo.marketing.service.IRechargeRuleService;
import com.brivitra.karoo.recharge.service.RechargeService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class RechargeRuleTest {

    @Autowired RechargeService rechargeService;
    @Autowired IRechargeRuleService rechargeRuleService;
    @Autowired AccountFixture fx;

    @Test
    void rechargeRulesWithCoupons() {
        CouponCardBatch b = fx.batch("1", 80, "5");
        // The random amount from 10000 to 89999 is the only key the SQL lookup below uses to find
        // this rule. A repeat of an earlier run's amount would give queryForObject more than one
        // row, and it would throw.
        BigDecimal amount = new BigDecimal(ThreadLocalRandom.current().nextInt(10000, 90000));
        RechargeRuleAddCommand add = new RechargeRuleAddCommand();
        add.setRuleName("M1");
        add.setRechargeAmount(amount);
        add.setGuideText("g");
        // The single map entry pairs the batch id with 2, the number of coupons gifted, which the
        // next query expects back as gift_coupon_num.
        add.setCouponCardBatchList(List.of(Map.of(b.getId(), 2)));
        rechargeService.addRechargeRule(add);
        Long ruleId = fx.jdbc.queryForObject("select id from recharge_rule where recharge_amount = ?", Long.class, amount);
        assertEquals(2, fx.jdbc.queryForObject("select gift_coupon_num from recharge_rule_has_coupon where recharge_rule_id = ?", Integer.class, ruleId));
        // Relies on the null-argument listing including the new rule, and picks it out by id.
        RechargeRuleWithCouponVO vo = rechargeRuleService.listRuleWithCoupon(null).stream()
                .filter(r -> r.getRuleId().equals(ruleId)).findFirst().orElseThrow();
        assertEquals(1, (int) vo.getHasCoupon());
        assertEquals(0L, (long) vo.getIzLimitAgent());
        List<RechargeRuleWithCouponVO> forShop = rechargeService.listRuleWithCoupon(fx.customer(null).getId());
        assertTrue(forShop.stream().anyMatch(r -> r.getRuleId().equals(ruleId)));
    }
}
