/*
 * Runs the coupon services inside the Spring context: adding, editing and listing coupon batches;
 * counting a shop's coupons, including expired ones; choosing the best coupon and computing its
 * verify amount; locking, unlocking and verifying a card with its use log; and the headquarters
 * coupon list. AccountFixture supplies customers, batches, account ids, a JdbcTemplate-style jdbc
 * and services. Tests that call admin operations first run login, which binds a Shiro subject
 * carrying a LoginUser to the current thread. Most data is made unique with System.nanoTime or new
 * fixture customers, so assertions on counts do not see rows from other tests.
 */
package com.brivitra.karoo.coupon;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.account.AccountFixture;
import com.brivitra.karoo.account.service.command.AccountAddCouponCommand;
import com.brivitra.karoo.coupon.entity.CouponCard;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.model.CouponCardBatchAddCommand;
import com.brivitra.karoo.coupon.model.CouponCardBatchEditCommand;
import com.brivitra.karoo.coupon.model.CouponCardBatchHasCouponVO;
import com.brivitra.karoo.coupon.model.CouponCardBatchListQuery;
import com.brivitra.karoo.coupon.model.CouponCardBatchVO;
import com.brivitra.karoo.coupon.model.CouponCardVerifyCommand;
import com.brivitra.karoo.coupon.model.HeadQuarterCouponListQuery;
import com.brivitra.karoo.coupon.model.HeadQuarterCouponVO;
import com.brivitra.karoo.coupon.service.ICouponCardService;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.Customer;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.vo.LoginUser;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class CouponServiceTest {

    @Autowired ICouponService couponService;
    @Autowired ICouponCardService couponCardService;
    @Autowired AccountFixture fx;

    /**
     * Builds an authenticated subject whose principal is a LoginUser of the given userType and
     * binds it, with its security manager, to ThreadContext, so service code on this thread that
     * reads the current Shiro subject gets this user.
     */
    static void login(int userType) {
        LoginUser user = new LoginUser();
        user.setUserType(userType);
        DefaultSecurityManager sm = new DefaultSecurityManager();
        Subject subject = new Subject.Builder(sm).principals(new SimplePrincipalCollection(user, "test")).authenticated(true).buildSubject();
        ThreadContext.bind(sm);
        ThreadContext.bind(subject);
    }

    /** A shop holding n coupons of a new batch; returns the shop's account id. */
    Long shopWithCoupons(CouponCardBatch b, Customer c, int n) {
        AccountAddCouponCommand cmd = new AccountAddCouponCommand();
        // Resolves the customer's account and grants it n cards of batch b through one
        // batch-id-to-count map.
        cmd.setAccountId(fx.accountIdOfCustomer(c.getId()));
        cmd.setCouponCardBatchList(List.of(Map.of(b.getId(), n)));
        fx.accountService.addAccountCoupon(cmd);
        return cmd.getAccountId();
    }

    @Test
    void addEditAndListBatches() {
        login(0);
        CouponCardBatchAddCommand add = new CouponCardBatchAddCommand();
        // A nanoTime-based name makes the name filter match exactly the batch added here.
        String name = "K1-" + System.nanoTime();
        add.setName(name);
        add.setCouponType(1);
        // Strength 85 is expected back as "8.5" in the batch's use rule.
        add.setDiscountStrength(85);
        add.setMaxAmount(new BigDecimal("6"));
        add.setSalePrice(new BigDecimal("1"));
        add.setAvailableDayAfterReceive(7);
        add.setRegionList(List.of("330106"));
        couponService.addCouponCardBatch(add);
        CouponCardBatchListQuery q = new CouponCardBatchListQuery();
        q.setName(name);
        q.setCouponType(1);
        List<CouponCardBatchVO> added = couponService.queryCouponCardBatchList(q).getRecords();
        assertEquals(1, added.size());
        Long id = added.get(0).getId();
        assertEquals("330106", added.get(0).getRegionList().get(0).getCode());
        q.setCouponType(2);
        // The same name with coupon type 2 must find nothing, so the type filter applies together
        // with the name filter.
        assertTrue(couponService.queryCouponCardBatchList(q).getRecords().isEmpty());
        Long accountId = fx.accountIdOfCustomer(fx.customer(null).getId());
        // Gives a fresh customer's account one card of the new batch; the list for status 0 and
        // this batch must return that card first.
        Long cardId = couponService.addCouponCard(accountId, id, new Date());
        assertEquals(cardId, couponService.queryCouponCardList(accountId, (byte) 0, id, 1, 10).getRecords().get(0).getId());

        CouponCardBatchEditCommand edit = new CouponCardBatchEditCommand();
        edit.setId(id);
        edit.setIzPubliced((byte) 1);
        edit.setIzDeleted((byte) 0);
        couponService.editCouponCardBatch(edit);
        q.setCouponType(1);
        IPage<CouponCardBatchVO> page = couponService.queryCouponCardBatchList(q);
        assertEquals(1, page.getRecords().size());
        // After publishing, the listing must still show strength 85 as "8.5" and keep the region.
        assertEquals("8.5", page.getRecords().get(0).getUseRule().getStrength());
        assertEquals("330106", page.getRecords().get(0).getRegionList().get(0).getCode());
        edit.setId(-1L);
        // Editing a batch that does not exist must throw.
        assertThrows(JeecgBootException.class, () -> couponService.editCouponCardBatch(edit));
    }

    @Test
    void shopCouponsGroupCountInvalidAndOverdue() {
        Customer c = fx.customer(null);
        CouponCardBatch b = fx.batch("1", 80, "5");
        Long accountId = shopWithCoupons(b, c, 3);
        IPage<CouponCardBatchHasCouponVO> groups = couponService.queryCouponCardBatchListAndCount(accountId, (byte) 0, 1, 10);
        // Three cards of one batch form one group with count 3, and the same three appear in the
        // card list and in the customer's count.
        assertEquals(3, groups.getRecords().get(0).getCount());
        assertEquals(3, couponService.queryCouponCardList(accountId, (byte) 0, b.getId(), 1, 10).getRecords().size());
        assertEquals(3, couponService.countHasCoupon(c.getId(), 0));
        // Moves the end time of the account's lowest-id card to one day ago; the inner select is
        // wrapped in a derived table because MySQL does not allow a subquery to read the table
        // being updated.
        fx.jdbc.update("update coupon_card set available_end_time = ? where id = (select min(id) from (select id from coupon_card where account_id = ?) t)",
                new Date(System.currentTimeMillis() - 86400000L), accountId);
        couponCardService.checkOverdue();
        // checkOverdue must take exactly that one card out of the usable count, so 3 becomes 2.
        assertEquals(2, couponService.countHasCoupon(c.getId(), 0));
        IPage<CouponCardBatchHasCouponVO> invalid = couponService.queryCouponCardBatchListAndCount(accountId, (byte) 3, 1, 10);
        assertEquals(1, invalid.getRecords().get(0).getCount());
        // Filtering with status 3 must return the expired card as a group of one whose status is
        // 2.
        assertEquals(2, (int) invalid.getRecords().get(0).getStatus());
    }

    @Test
    void bestCouponAndVerifyAmount() {
        Customer c = fx.customer(null);
        shopWithCoupons(fx.batch("1", 90, "5"), c, 1);
        // Strength 70 gives a bigger discount than 90, so querySuitestCoupon must pick this batch.
        CouponCardBatch best = fx.batch("1", 70, "5");
        shopWithCoupons(best, c, 1);
        CouponCard card = couponService.querySuitestCoupon(c.getId());
        assertEquals(best.getId(), card.getCouponCardBatchId());
        // 10 at 70 % gives 7.00, a discount of 3; 20 at 70 % would be 14, a discount of 6, but the
        // expected 15 shows the discount is capped at 5.
        assertEquals(0, new BigDecimal("7.00").compareTo(couponService.computeCouponCardVerifyAmount(card.getId(), new BigDecimal("10"))));
        assertEquals(0, new BigDecimal("15").compareTo(couponService.computeCouponCardVerifyAmount(card.getId(), new BigDecimal("20"))));
        // Both cards must be listed as usable for the customer.
        assertEquals(2, couponService.queryUseableCouponList(queryFor(c.getId())).getRecords().size());
    }

    /**
     * Builds a usable-coupon query that filters by customer only.
     */
    static com.brivitra.karoo.coupon.model.QueryUseableCouponListCommand queryFor(Long customerId) {
        com.brivitra.karoo.coupon.model.QueryUseableCouponListCommand q = new com.brivitra.karoo.coupon.model.QueryUseableCouponListCommand();
        q.setCustomerId(customerId);
        return q;
    }

    @Test
    void lockUnlockVerifyAndLog() {
        Customer c = fx.customer(null);
        CouponCardBatch b = fx.batch("1", 80, "5");
        // Two cards of the same batch are needed, so that a second lock can move to the other
        // card.
        shopWithCoupons(b, c, 2);
        CouponCard card = couponService.querySuitestCoupon(c.getId());
        Long locked = couponService.lockOrIfLockedChangeSameBatchCouponCardById(card.getId(), c.getId());
        assertEquals(card.getId(), locked);
        // Locking a card that is already locked must lock and return a different card of the same
        // batch.
        Long other = couponService.lockOrIfLockedChangeSameBatchCouponCardById(card.getId(), c.getId());
        assertNotEquals(card.getId(), other);
        couponService.unlockCouponCardById(other);
        assertEquals(0, (int) couponCardService.getById(other).getIzLocked());

        CouponCardVerifyCommand v = new CouponCardVerifyCommand();
        v.setCouponCardId(card.getId());
        v.setBusinessNumber("K4-" + System.nanoTime());
        v.setVerifyAmount(new BigDecimal("3"));
        v.setCustomerPhone(c.getPhoneNum());
        couponService.verifyCouponCard(v);
        // After verification the card must have status 1, and the use log row found by business
        // number must record a reback amount of 2.
        assertEquals(1, (int) couponCardService.getById(card.getId()).getStatus());
        assertEquals(0, new BigDecimal("2").compareTo(fx.jdbc.queryForObject("select reback_amount from coupon_card_use_log where business_number = ?", BigDecimal.class, v.getBusinessNumber())));
        // The batch's verify count must rise to 1.
        assertEquals(1, fx.couponCardBatchService.getById(b.getId()).getVerifyCount());
        // Verifying the same command a second time must throw.
        assertThrows(JeecgBootException.class, () -> couponService.verifyCouponCard(v));
    }

    @Test
    void headQuarterCoupons() {
        login(0);
        CouponCardBatch b = fx.batch("1", 80, "5");
        HeadQuarterCouponListQuery q = new HeadQuarterCouponListQuery();
        q.setName(b.getName());
        IPage<HeadQuarterCouponVO> page = couponService.getHeadQuarterCoupons(q);
        // The headquarters list must report a count of 100 for a newly created fixture batch.
        assertEquals(100, page.getRecords().get(0).getCount());
        // Account id 1 receives a card directly, which must raise the batch's send count to 1.
        Long cardId = couponService.addCouponCard(1L, b.getId(), new Date());
        assertEquals(1L, couponCardService.getById(cardId).getAccountId());
        assertEquals(1, fx.couponCardBatchService.getById(b.getId()).getSendCount());
        shopWithCoupons(b, fx.customer(null), 2);
        // Cards granted to a shop must not be counted for account 1, so its count for the batch
        // stays 1.
        assertEquals(1, couponCardService.countBatchHasCoupon(1L, b.getId()));
    }
}
