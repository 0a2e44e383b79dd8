/*
 * Integration tests that run against the Spring context and its database. Each test writes rows
 * keyed by a random id and code, so repeated runs do not match each other's data. The first test
 * stores an add-amount rule and a list entry, then checks lookups by user, list flag and cost
 * type. The second seeds area strategies, then a customer strategy, then a dispatch sequence row,
 * and checks which of these getSchedulingStrategy answers from. The third checks that reading
 * one-touch send settings creates a row on first use and reflects later updates.
 */
package com.brivitra.karoo.order;

import com.brivitra.karoo.contants.CostTypeEnum;
import com.brivitra.karoo.order.entity.AddAmountRules;
import com.brivitra.karoo.order.entity.AddListAndWhiteList;
import com.brivitra.karoo.order.entity.OrderDispatchSequence;
import com.brivitra.karoo.order.entity.SchedulingStrategyArea;
import com.brivitra.karoo.order.entity.SchedulingStrategyCustomer;
import com.brivitra.karoo.order.mapper.SchedulingStrategyAreaMapper;
import com.brivitra.karoo.order.mapper.SchedulingStrategyCustomerMapper;
import com.brivitra.karoo.order.model.SchedulingStrategyQuery;
import com.brivitra.karoo.order.model.SchedulingStrategyVO;
import com.brivitra.karoo.order.service.AddAmountRulesService;
import com.brivitra.karoo.order.service.AddListAndWhiteListService;
import com.brivitra.karoo.order.service.IOrderDispatchSequenceService;
import com.brivitra.karoo.order.service.ISchedulingStrategyService;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.*;

/** Add-amount rules, black/white lists, dispatch sequence and scheduling strategy; one-touch send settings. */
@SpringBootTest
class OrderRulesTest {

    @Autowired private AddAmountRulesService addAmountRulesService;
    @Autowired private AddListAndWhiteListService listService;
    @Autowired private IOrderDispatchSequenceService dispatchSequenceService;
    @Autowired private ISchedulingStrategyService schedulingStrategyService;
    @Autowired private SchedulingStrategyAreaMapper areaMapper;
    @Autowired private SchedulingStrategyCustomerMapper customerMapper;
    @Autowired private IOneTouchSendSettingService oneTouchSendSettingService;

    /**
     * A ten-digit id drawn per test instance; JUnit creates a new instance for each test method by
     * default, so each test gets its own id. The code is "9" followed by that id, for example id
     * 1234567890 gives "91234567890", used as region or city code.
     */
    private final long id = ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);
    private final String code = "9" + id;

    @Test
    void addAmountRulesAndLists() {
        AddAmountRules rule = new AddAmountRules();
        rule.setRegionCode(code);
        rule.setAddAmount(new BigDecimal("1.50"));
        addAmountRulesService.save(rule);
        // compareTo rather than equals, because BigDecimal.equals also compares scale and the
        // stored value may come back as 1.5 instead of 1.50.
        assertEquals(0, new BigDecimal("1.50").compareTo(addAmountRulesService.getById(rule.getId()).getAddAmount()));

        AddListAndWhiteList white = new AddListAndWhiteList().setCustomerIdOrAgentId(id).setUserType(0).setIzWhiteList(1)
                .setCostType(CostTypeEnum.ADD_AMOUNT.value);
        listService.save(white);
        // The arguments mirror the saved row: user id, user type 0, list flag 1 and cost type;
        // changing only the flag or only the cost type must find nothing.
        assertEquals(white.getId(), listService.getByUserIdAndType(id, 0, 1, CostTypeEnum.ADD_AMOUNT).getId());
        assertNull(listService.getByUserIdAndType(id, 0, 0, CostTypeEnum.ADD_AMOUNT));
        assertNull(listService.getByUserIdAndType(id, 0, 1, CostTypeEnum.SERVICE_AMOUNT));
        // A null cost type still counts this one row, so the page query is expected not to filter
        // by cost type when it is null.
        assertEquals(1, listService.getListByUserIdAndType(new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(1, 10), id, 0, null).getTotal());
    }

    /** Area strategy for the city code; a shop's own strategy wins; with no rows the dispatch sequence table decides. */
    @Test
    void schedulingStrategy() {
        // Two area rows for one code: i=0 gives capacity id with sequence 2, i=1 gives id+1 with
        // sequence 1.
        for (int i = 0; i < 2; i++) {
            SchedulingStrategyArea area = new SchedulingStrategyArea();
            area.setCode(code);
            area.setCapacityId(id + i);
            area.setSequence(2 - i);
            area.setTime(30);
            areaMapper.insert(area);
        }
        SchedulingStrategyQuery query = new SchedulingStrategyQuery();
        query.setCode(code);
        query.setCustomerId(id);
        List<SchedulingStrategyVO> vos = schedulingStrategyService.getSchedulingStrategy(query);
        // Expecting [id+1, id] means results come back ordered by ascending sequence, not by
        // insertion order.
        assertEquals(List.of(id + 1, id), vos.stream().map(SchedulingStrategyVO::getCapacityId).toList());
        assertEquals(30, vos.get(0).getTime());

        // A customer-specific strategy for the same code and customer; once it exists, it alone is
        // returned in place of both area rows.
        SchedulingStrategyCustomer own = new SchedulingStrategyCustomer();
        own.setCode(code);
        own.setCustomerId(id);
        own.setCapacityId(id + 5);
        own.setSequence(1);
        customerMapper.insert(own);
        vos = schedulingStrategyService.getSchedulingStrategy(query);
        assertEquals(1, vos.size());
        assertEquals(id + 5, vos.get(0).getCapacityId());
        // No time is set on this row and the area rows have 30, yet 45 is expected, so the service
        // must supply that time for customer strategies.
        assertEquals(45, vos.get(0).getTime());

        // Dispatch sequence for platform id+7 under a fresh area code "8"+id, which has no area or
        // customer strategy rows.
        OrderDispatchSequence sequence = new OrderDispatchSequence().setDistributionPlatformId(id + 7).setArea("8" + id).setSequence(3);
        dispatchSequenceService.save(sequence);
        assertEquals(3, dispatchSequenceService.selectByDeliveryId(id + 7).getSequence());
        // With the query switched to that code no strategy rows match, so the result must come
        // from the dispatch sequence table, with the platform id appearing as the capacity id.
        query.setCode("8" + id);
        vos = schedulingStrategyService.getSchedulingStrategy(query);
        assertTrue(vos.stream().anyMatch(v -> v.getCapacityId() == id + 7 && v.getSequence() == 3));
    }

    /** First read creates the default settings row, later reads return the stored row. */
    @Test
    void oneTouchSendSettings() {
        // Nothing exists yet for this id pair, so this first read must create and persist a row
        // (it gets an id) with auto-send 0.
        OneTouchSendSetting setting = oneTouchSendSettingService.getSetting(id, id + 1);
        assertNotNull(setting.getId());
        assertEquals(0, setting.getIzAutoSend());
        setting.setIzAutoSend(1);
        oneTouchSendSettingService.updateById(setting);
        // A second read for the same pair must return the updated row, not a new default.
        assertEquals(1, oneTouchSendSettingService.getSetting(id, id + 1).getIzAutoSend());
    }
}
