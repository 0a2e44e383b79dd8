/*
 * Checks the report mapper against rows the test writes itself: an agent, a sales staff member, a
 * customer linked to both, two stores and four orders, two of which carry commission rows. Orders
 * go in through plain SQL and the rest through MyBatis-Plus mappers, whose insert fills in the ids
 * that later rows refer to. The user report, its totals, the store report with paging and its
 * totals are then queried and compared with figures summed by hand from that data. A random tag in
 * every name and phone keeps the filters on this run's rows.
 */
package com.brivitra.karoo.datareport;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.entity.AgentCommissionDetail;
import com.brivitra.karoo.agent.entity.AgentStaff;
import com.brivitra.karoo.agent.mapper.AgentCommissionDetailMapper;
import com.brivitra.karoo.agent.mapper.AgentMapper;
import com.brivitra.karoo.agent.mapper.AgentStaffMapper;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.CustomerMapper;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.datareport.mapper.DataReportMapper;
import com.brivitra.karoo.datareport.model.QueryStoreCustomerOrderReportVO;
import com.brivitra.karoo.datareport.model.QueryUserOrderAndCommissionReportVO;
import com.brivitra.karoo.datareport.model.StoreCustomerOrderCountItemVO;
import com.brivitra.karoo.datareport.model.StoreCustomerOrderReportRecordVO;
import com.brivitra.karoo.datareport.model.UserOrderAndCommissionCountItemVO;
import com.brivitra.karoo.datareport.model.UserOrderAndCommissionReportRecordVO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.*;

/** User order/commission report and store order report, per day, with totals and paging. */
@SpringBootTest
class DataReportMapperTest {

    @Autowired private DataReportMapper reportMapper;
    @Autowired private AgentMapper agentMapper;
    @Autowired private AgentStaffMapper staffMapper;
    @Autowired private AgentCommissionDetailMapper commissionMapper;
    @Autowired private CustomerMapper customerMapper;
    @Autowired private StoreMapper storeMapper;
    @Autowired private JdbcTemplate jdbc;

    /**
     * Ten digits, so the phone built from it below is eleven characters long.
     */
    private final String tag = String.valueOf(ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_999_999_999L));

    /**
     * Inserts an order by SQL and reads its id back by order number; the number joins tag, end
     * time and fee, so each call in the test gets a distinct number, which matters because
     * queryForObject needs exactly one matching row.
     */
    private long order(Customer c, Store s, int status, String endTime, String fee) {
        jdbc.update("INSERT INTO customer_order (order_no, customer_id, store_id, status, end_time, delivery_fee) VALUES (?, ?, ?, ?, ?, ?)",
                "R" + tag + endTime + fee, c.getId(), s.getId(), status, endTime, new BigDecimal(fee));
        return jdbc.queryForObject("SELECT id FROM customer_order WHERE order_no = ?", Long.class, "R" + tag + endTime + fee);
    }

    /**
     * Adds one commission row for an order and agent; the amount is parsed from text so the sums
     * compare exactly.
     */
    private void commission(long orderId, Agent agent, int type, String amount) {
        AgentCommissionDetail d = new AgentCommissionDetail();
        d.setOrderId(orderId);
        d.setAgentId(agent.getId());
        d.setType(type);
        d.setCommission(new BigDecimal(amount));
        commissionMapper.insert(d);
    }

    @Test
    void userAndStoreReports() {
        Agent agent = new Agent();
        agent.setName("报表代理" + tag);
        agentMapper.insert(agent);
        AgentStaff staff = new AgentStaff();
        staff.setName("销售" + tag);
        staffMapper.insert(staff);
        Customer customer = new Customer();
        customer.setPhoneNum("1" + tag);
        customer.setAffiliatedAgentId(agent.getId());
        customer.setAgentStaffId(staff.getId());
        customerMapper.insert(customer);
        Store first = new Store(), second = new Store();
        first.setCustomerId(customer.getId());
        first.setStoreName("一号店" + tag);
        storeMapper.insert(first);
        second.setCustomerId(customer.getId());
        second.setStoreName("二号店" + tag);
        storeMapper.insert(second);

        // Day one: two status 4 orders, 10.00 at the first store and 6.00 at the second, each with
        // a type 1 commission of 1.00 and 0.60.
        commission(order(customer, first, 4, "2026-03-01 10:00:00", "10.00"), agent, 1, "1.00");
        commission(order(customer, second, 4, "2026-03-01 18:00:00", "6.00"), agent, 1, "0.60");
        // Day two: one status 4 order of 8.00 without commission, and a status 5 order of 99.00
        // that none of the expected sums include.
        order(customer, first, 4, "2026-03-02 09:00:00", "8.00");
        order(customer, first, 5, "2026-03-02 09:30:00", "99.00");

        QueryUserOrderAndCommissionReportVO userQuery = new QueryUserOrderAndCommissionReportVO();
        userQuery.setPhoneNum("1" + tag);
        userQuery.setStartDayString("2026-03-01");
        userQuery.setEndDayString("2026-03-02");
        List<UserOrderAndCommissionReportRecordVO> users = reportMapper.queryUserOrderAndCommissionReport(new Page<>(1, 10), userQuery);
        // One row per day over the two-day range; the newer day comes first, so index 1 is day
        // one.
        assertEquals(2, users.size());
        UserOrderAndCommissionReportRecordVO day1 = users.get(1);
        assertEquals("2026-03-01", day1.getDayString());
        // Day one touches both stores; the first store, whose order is the earlier one, is the
        // expected name.
        assertEquals("一号店" + tag, day1.getFirstStoreName());
        assertEquals(2, day1.getOrderNumber());
        // Day one sums: 10.00 + 6.00 = 16.00 in orders and 1.00 + 0.60 = 1.60 in commission;
        // compareTo is used because BigDecimal equals also compares scale.
        assertEquals(0, new BigDecimal("16.00").compareTo(day1.getOrderAmount()));
        assertEquals(0, new BigDecimal("1.60").compareTo(day1.getCommissionAmount()));
        assertEquals("销售" + tag, day1.getAgentStaffName());
        assertEquals("报表代理" + tag, day1.getAffiliatedAgentName());
        UserOrderAndCommissionCountItemVO userTotal = reportMapper.countUserOrderAndCommissionReportRecord(userQuery);
        // Totals: three status 4 orders, 10.00 + 6.00 + 8.00 = 24.00, across two day rows; the
        // 99.00 order adds nothing.
        assertEquals(3, userTotal.getOrderCount());
        assertEquals(2, userTotal.getTotalCount());
        assertEquals(0, new BigDecimal("24.00").compareTo(userTotal.getOrderAmount()));
        userQuery.setType(1);
        // With type 1 set, one row is expected, as only day one has type 1 commissions.
        assertEquals(1, reportMapper.countUserOrderAndCommissionReportRecord(userQuery).getTotalCount());

        QueryStoreCustomerOrderReportVO storeQuery = new QueryStoreCustomerOrderReportVO();
        storeQuery.setAgentId(agent.getId());
        storeQuery.setStoreName("一号店" + tag);
        // Page size 1, so the page total reports every day row while the list holds just the
        // first.
        Page<StoreCustomerOrderReportRecordVO> page = new Page<>(1, 1);
        List<StoreCustomerOrderReportRecordVO> stores = reportMapper.queryStoreCustomerOrderReport(page, storeQuery);
        // The first store has orders on both days, giving two rows, and the newest day leads the
        // first page.
        assertEquals(2, page.getTotal());
        assertEquals("2026-03-02", stores.get(0).getDayString());
        assertEquals("报表代理" + tag, stores.get(0).getAgentName());
        StoreCustomerOrderCountItemVO storeTotal = reportMapper.countStoreCustomerOrderReportRecord(storeQuery);
        // First store only: 10.00 on day one plus 8.00 on day two gives 18.00 over two orders.
        assertEquals(2, storeTotal.getOrderCount());
        assertEquals(0, new BigDecimal("18.00").compareTo(storeTotal.getOrderAmount()));
        // An agent id of -1 is expected to match no rows at all.
        storeQuery.setAgentId(-1L);
        assertEquals(0, reportMapper.countStoreCustomerOrderReportRecord(storeQuery).getTotalCount());
    }
}
