/*
 * Checks that a finished order's delivery fee is split into commission rows for the shop's agent
 * and that agent's parent, and that the agent module's simple services save, read and delete rows.
 * The commission test builds the whole chain in the database: a ratio setting, two agents, a shop
 * customer, a capacity, a customer order and a usable delivery order. It then runs the calculation
 * by order number and reads the result back through the detail rows, the agents' running totals,
 * and the list and total queries. The CRUD test does not depend on the commission test.
 */
package com.brivitra.karoo.agent;

import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.entity.AgentCommissionDetail;
import com.brivitra.karoo.agent.entity.AgentPlaces;
import com.brivitra.karoo.agent.entity.AgentRatioSetting;
import com.brivitra.karoo.agent.entity.AgentRegionInfo;
import com.brivitra.karoo.agent.entity.CommissionRuleConfigure;
import com.brivitra.karoo.agent.model.AgentCommissionListCommand;
import com.brivitra.karoo.agent.model.AgentCommissionListVo;
import com.brivitra.karoo.agent.model.CommissionRuleEventCommand;
import com.brivitra.karoo.agent.service.AgentMultipurposeCaptchaService;
import com.brivitra.karoo.agent.service.AgentPlacesService;
import com.brivitra.karoo.agent.service.IAgentCommissionDetailService;
import com.brivitra.karoo.agent.service.IAgentRatioSettingService;
import com.brivitra.karoo.agent.service.IAgentRegionInfoService;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.agent.service.ICommissionRuleConfigureService;
import com.brivitra.karoo.agent.service.ICommissionRuleService;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.customer.entity.AgentMultipurposeCaptcha;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.system.entity.SysUser;
import com.brivitra.karoo.system.service.ISysUserService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** Commission of a finished order and the plain CRUD services of the agent module. */
@SpringBootTest
class CommissionTest {

    @Autowired ICommissionRuleService commissionRuleService;
    @Autowired IAgentCommissionDetailService detailService;
    @Autowired IAgentService agentService;
    @Autowired ICustomerService customerService;
    @Autowired ICustomerOrderService customerOrderService;
    @Autowired ICapacityService capacityService;
    @Autowired IDeliveryOrderService deliveryOrderService;
    @Autowired ISysUserService sysUserService;
    @Autowired IAgentRatioSettingService ratioSettingService;
    @Autowired AgentPlacesService placesService;
    @Autowired IAgentRegionInfoService regionInfoService;
    @Autowired AgentMultipurposeCaptchaService captchaService;
    @Autowired ICommissionRuleConfigureService ruleConfigureService;
    @Autowired JdbcTemplate jdbc;

    /**
     * Builds and saves an agent: without a parent it is level 1, with one it is level 2 under that
     * parent. The ratio is a percent string such as "20", and save fills in the id that callers
     * use for the parent link and the shop.
     */
    Agent agent(Long affiliatedAgent, String ratio) {
        Agent a = new Agent();
        a.setMobile(AgentServiceTest.phone());
        a.setName("佣金代理" + a.getMobile());
        a.setLevel(affiliatedAgent == null ? 1 : 2);
        a.setAffiliatedAgent(affiliatedAgent);
        a.setRatio(new BigDecimal(ratio));
        agentService.save(a);
        return a;
    }

    @Test
    void calculateListAndTotalCommission() {
        // insert ignore leaves an existing row with id 1 unchanged, so the second-level ratio is
        // read back on the next line rather than assumed to be 5.
        jdbc.update("insert ignore into agent_ratio_setting (id, ratio) values (1, 5)");
        BigDecimal secondRatio = ratioSettingService.getById(1).getRatio();
        Agent upper = agent(null, "10");
        Agent agent = agent(upper.getId(), "20");
        Customer shop = new Customer();
        shop.setPhoneNum(AgentServiceTest.phone());
        shop.setIzKa(1);
        shop.setAffiliatedAgentId(agent.getId());
        customerService.save(shop);
        Capacity capacity = new Capacity();
        capacity.setName("平台运力");
        capacity.setCapacityTypeId(1L);
        capacityService.save(capacity);
        CustomerOrder order = new CustomerOrder();
        order.setOrderNo("CM" + System.nanoTime());
        order.setCustomerId(shop.getId());
        order.setDistributionPlatformId(capacity.getId());
        // The 20.00 delivery fee is the base of both commissions checked below.
        order.setDeliveryFee(new BigDecimal("20.00"));
        customerOrderService.save(order);
        DeliveryOrder delivery = new DeliveryOrder();
        delivery.setCustomerOrderNo(order.getOrderNo());
        delivery.setDistributionPlatformId(capacity.getId());
        // izUsable 2 is the value that the delivery-order lookups in DadaCapacityTest treat as the
        // current delivery for a customer order number.
        delivery.setIzUsable(2);
        delivery.setIzOwnCapacity(1);
        deliveryOrderService.save(delivery);

        CommissionRuleEventCommand event = new CommissionRuleEventCommand();
        event.setOrderId(order.getOrderNo());
        commissionRuleService.calculateCommission(event);
        // A second run with the same event must not add rows or raise totals: the asserts below
        // still expect two rows and 4.00 for the agent, where double counting would give 8.00.
        commissionRuleService.calculateCommission(event);

        // Sorting by type puts the direct agent's row before the parent's, and the id list on the
        // next line relies on that order.
        List<AgentCommissionDetail> rows = detailService.lambdaQuery().eq(AgentCommissionDetail::getOrderId, order.getId()).orderByAsc(AgentCommissionDetail::getType).list();
        assertEquals(List.of(agent.getId(), upper.getId()), rows.stream().map(AgentCommissionDetail::getAgentId).collect(Collectors.toList()));
        // The second-level amount is the fee times the configured ratio over 100, cut down to two
        // places. With ratio 5 that is 20.00 × 5 / 100 = 1.00. The parent's own ratio of 10 plays
        // no part, and dividing by 100 always terminates, so divide without a scale cannot throw
        // here.
        BigDecimal second = new BigDecimal("20.00").multiply(secondRatio).divide(new BigDecimal("100")).setScale(2, RoundingMode.DOWN);
        // 4.00 is 20% of 20.00, the direct agent's ratio; compareTo is used so a value stored as 4
        // or 4.0000 still passes.
        assertEquals(0, new BigDecimal("4.00").compareTo(rows.get(0).getCommission()));
        assertEquals(0, second.compareTo(rows.get(1).getCommission()));
        // The agents' commission fields are running totals on fresh agents, so after one order
        // they hold exactly that order's amounts.
        assertEquals(0, new BigDecimal("4.00").compareTo(agentService.getById(agent.getId()).getCommission()));
        assertEquals(0, second.compareTo(agentService.getById(upper.getId()).getCommission()));

        // A user of type 0 is saved to act as the caller of the list query, which is then narrowed
        // to the direct agent.
        SysUser head = new SysUser();
        head.setUsername("head" + shop.getPhoneNum());
        head.setUserType(0);
        head.setDelFlag(0);
        sysUserService.save(head);
        AgentCommissionListCommand query = new AgentCommissionListCommand();
        query.setUserId(head.getId());
        query.setAgentId(agent.getId());
        List<AgentCommissionListVo> list = detailService.getListByOption(query).getRecords();
        // Only the first-level row belongs to the direct agent, so a single entry of type 一级佣金
        // carrying the parent's name is expected; its orderNo field holds the order's id.
        assertEquals(1, list.size());
        assertEquals("一级佣金", list.get(0).getCommissionType());
        assertEquals(upper.getName(), list.get(0).getAffiliatedAgentName());
        assertEquals(order.getId(), list.get(0).getOrderNo());
        // The total for the same query equals that single row, 4.00.
        assertEquals(0, new BigDecimal("4.00").compareTo(detailService.totalCommissionByOption(query)));
    }

    @Test
    void plainCrudServices() {
        // Each block saves an entity and then reads it back by the id that save filled in.
        AgentPlaces places = new AgentPlaces();
        places.setAgentId(7L);
        places.setStoreId(8L);
        assertTrue(placesService.save(places));
        assertEquals(8L, placesService.getById(places.getId()).getStoreId());

        AgentRegionInfo region = new AgentRegionInfo();
        region.setAgentId(7L);
        region.setRegionName("测试区");
        assertTrue(regionInfoService.save(region));
        assertEquals("测试区", regionInfoService.getById(region.getId()).getRegionName());

        AgentMultipurposeCaptcha captcha = new AgentMultipurposeCaptcha();
        captcha.setMobile(AgentServiceTest.phone());
        captcha.setCaptcha("123456");
        assertTrue(captchaService.save(captcha));
        assertEquals("123456", captchaService.getById(captcha.getId()).getCaptcha());

        CommissionRuleConfigure configure = new CommissionRuleConfigure();
        configure.setAgentId(7L);
        assertTrue(ruleConfigureService.save(configure));
        // After removal, getById must return null.
        assertTrue(ruleConfigureService.removeById(configure.getId()));
        assertNull(ruleConfigureService.getById(configure.getId()));

        // The extra ratio row is removed in the same test, so it does not stay beside row 1, which
        // the commission test reads.
        AgentRatioSetting setting = new AgentRatioSetting();
        setting.setRatio(new BigDecimal("3"));
        assertTrue(ratioSettingService.save(setting));
        assertTrue(ratioSettingService.removeById(setting.getId()));
    }
}
