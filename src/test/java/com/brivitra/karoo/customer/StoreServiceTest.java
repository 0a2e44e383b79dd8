/*
 * Exercises the store service against a real Spring context and database: each test saves its own
 * customers and stores through the services, then checks the service queries, detail lookup,
 * delete flag and summary counts against them. A random ten-digit tag, drawn once per test
 * instance, goes into phone numbers, store names and the agent id, so the name and agent filters
 * pick out only rows this test made. The helpers save rows first, and the assertions rely on the
 * ids that the save fills in.
 */
package com.brivitra.karoo.customer;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.model.GetStoreDetailCommand;
import com.brivitra.karoo.customer.model.StoreListQuery;
import com.brivitra.karoo.customer.model.StoreSummaryQuery;
import com.brivitra.karoo.customer.model.StoreSummaryVO;
import com.brivitra.karoo.customer.model.StoreVO;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IStoreService;
import org.jeecg.common.exception.JeecgBootException;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class StoreServiceTest {

    @Autowired private IStoreService storeService;
    @Autowired private ICustomerService customerService;
    @Autowired private JdbcTemplate jdbc;

    /**
     * Ten digits, since the range runs from 1,000,000,000 up to but not including 9,000,000,000;
     * JUnit builds a new instance per test method by default, so each test gets its own tag.
     */
    private final long tag = ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);

    /**
     * Saves a live customer whose phone is "1", the tag and the user type digit, so the two
     * customers of the summaries test (types 1 and 0) get distinct phones; the register time is
     * now, which the today-added counts rely on.
     */
    private Customer customer(int userType, Long agentId) {
        Customer c = new Customer();
        c.setPhoneNum("1" + tag + userType);
        c.setUserType(userType);
        c.setAffiliatedAgentId(agentId);
        c.setDelFlag(1);
        c.setRegisterTime(new Date());
        customerService.save(c);
        return c;
    }

    /**
     * Saves a live store in region code 330106 for the given customer; that code is what
     * queryAllStore is filtered by below.
     */
    private Store store(Customer c, String name) {
        Store s = new Store();
        s.setCustomerId(c.getId());
        s.setStoreName(name);
        s.setStoreNo("S" + tag);
        s.setCode("330106");
        s.setLongitude("120.1");
        s.setLatitude("30.2");
        s.setDelFlag(true);
        s.setCreateTime(new Date());
        storeService.save(s);
        return s;
    }

    /** Stores of a user, of an agent's users, of all; detail; delete flag. */
    @Test
    void storesOfUserAgentAllDetailAndDelete() {
        Customer c = customer(1, null);
        Store s1 = store(c, "店A" + tag);
        Store s2 = store(c, "店B" + tag);

        // Both saved stores belong to this customer, so the first page of ten holds exactly two.
        assertEquals(2, storeService.queryStoreByCustomer(new Page<>(1, 10), c.getId()).getRecords().size());
        StoreListQuery query = new StoreListQuery();
        // Only the tag is given as the name filter, and both stores, whose names end in the tag,
        // are expected to match.
        query.setStoreName(String.valueOf(tag));
        Page<StoreVO> agentPage = storeService.queryStoreBySysUser(new Page<>(1, 10), Collections.singletonList(c.getId()), query, null);
        assertEquals(2, agentPage.getTotal());
        assertEquals(c.getPhoneNum(), agentPage.getRecords().get(0).getPhoneNum());
        query.setStoreName(s1.getStoreName());
        assertEquals(s1.getId(), storeService.queryAllStore(new Page<>(1, 10), query, Collections.singletonList("330106")).getRecords().get(0).getId());
        assertEquals(c.getPhoneNum(), storeService.getStoreById(s1.getId()).getPhoneNum());

        GetStoreDetailCommand cmd = new GetStoreDetailCommand();
        cmd.setStoreId(s1.getId());
        // With capacity id -1 the detail is still expected for the store, while a store id of -1
        // must raise the service exception.
        cmd.setCapacityId(-1L);
        assertEquals(s1.getStoreName(), storeService.getStoreDetail(cmd).getStore().getStoreName());
        cmd.setStoreId(-1L);
        assertThrows(JeecgBootException.class, () -> storeService.getStoreDetail(cmd));

        // After the update the raw column reads 0, while stores were saved with the flag true and
        // customers with 1, so a set flag marks a live row here; the customer query then returns
        // one store instead of two.
        assertTrue(storeService.updateDelFlag(s2.getId()));
        assertEquals(0, jdbc.queryForObject("select del_flag from store where id = ?", Integer.class, s2.getId()));
        assertEquals(1, storeService.queryStoreByCustomer(new Page<>(1, 10), c.getId()).getRecords().size());
        assertEquals(1, storeService.queryAllByName(String.valueOf(tag)).size());
        assertEquals(c.getId(), customerService.getUserByPhone(c.getPhoneNum()).getId());
    }

    /** Store summaries of all users and of one agent. */
    @Test
    void summaries() {
        // Taken before any insert, so the global totals can be compared as lower bounds.
        StoreSummaryVO before = storeService.getAllSummaryInfo();
        // The tag doubles as agent id, so the agent counts start at zero and come to one merchant
        // (user type 1), one individual (user type 0) and one store, all created today.
        long agentId = tag;
        Customer merchant = customer(1, agentId);
        customer(0, agentId);
        store(merchant, "汇总店" + tag);

        StoreSummaryQuery query = new StoreSummaryQuery();
        query.setAgentId(agentId);
        StoreSummaryVO agent = storeService.getAgentSummaryInfo(query);
        assertEquals(1, agent.getSumMerchants());
        assertEquals(1, agent.getTodayAddedMerchants());
        assertEquals(1, agent.getSumIndividuals());
        assertEquals(1, agent.getSumStores());
        assertEquals(1, agent.getTodayAddedStores());

        StoreSummaryVO after = storeService.getAllSummaryInfo();
        // Other rows in the database may change the global totals, so only a rise of at least one
        // is required.
        assertTrue(after.getSumStores() >= before.getSumStores() + 1);
        assertTrue(after.getSumMerchants() >= before.getSumMerchants() + 1);
        assertTrue(after.getTodayAddedIndividuals() >= before.getTodayAddedIndividuals() + 1);
    }
}
