/*
 * Builds the dispatch plan for an order: which capacities receive it, in what batch order, and how
 * long each batch waits. Strategy rows are matched on the sender's area code and its city code.
 * Merchant rules are tried first, then the merchant's agent rules, then area rules, and the first
 * level that returns any rows is kept. If none match, the dispatch sequence table supplies the
 * plan.
 */
package com.brivitra.karoo.order.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.order.entity.OrderDispatchSequence;
import com.brivitra.karoo.order.entity.SchedulingStrategyAgent;
import com.brivitra.karoo.order.entity.SchedulingStrategyArea;
import com.brivitra.karoo.order.entity.SchedulingStrategyCustomer;
import com.brivitra.karoo.order.mapper.SchedulingStrategyAgentMapper;
import com.brivitra.karoo.order.mapper.SchedulingStrategyAreaMapper;
import com.brivitra.karoo.order.mapper.SchedulingStrategyCustomerMapper;
import com.brivitra.karoo.order.model.SchedulingStrategyQuery;
import com.brivitra.karoo.order.model.SchedulingStrategyVO;
import com.brivitra.karoo.order.service.IOrderDispatchSequenceService;
import com.brivitra.karoo.order.service.ISchedulingStrategyService;
import com.brivitra.karoo.region.service.ILbsRegionService;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SchedulingStrategyServiceImpl implements ISchedulingStrategyService {

    /**
     * Wait in seconds given to fallback entries and to strategy rows that have no time.
     */
    private static final int DEFAULT_TIME = 45;
    @Autowired
    private SchedulingStrategyCustomerMapper customerMapper;
    @Autowired
    private SchedulingStrategyAgentMapper agentMapper;
    @Autowired
    private SchedulingStrategyAreaMapper areaMapper;
    @Autowired
    private IOrderDispatchSequenceService orderDispatchSequenceService;
    @Autowired
    private ICustomerService customerService;
    @Autowired
    private ILbsRegionService lbsRegionService;

    @Override
    public List<SchedulingStrategyVO> getSchedulingStrategy(SchedulingStrategyQuery query) {
        // Null codes are removed, and distinct() drops the city code when it equals the area code.
        List<String> codes = Stream.of(query.getCode(), lbsRegionService.getCityCodeByAreaCode(query.getCode()))
                .filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<?> rows = new ArrayList<>();
        if (!codes.isEmpty()) {
            rows = customerMapper.selectList(new QueryWrapper<SchedulingStrategyCustomer>().eq("customer_id", query.getCustomerId()).in("code", codes));
            // The customer is loaded only when no merchant rule matched, so agent rules never
            // override merchant ones.
            Customer customer = rows.isEmpty() ? customerService.getById(query.getCustomerId()) : null;
            if (customer != null && customer.getAffiliatedAgentId() != null) {
                // An agent with no matching rows leaves rows empty, so the area query below still
                // runs.
                rows = agentMapper.selectList(new QueryWrapper<SchedulingStrategyAgent>().eq("agent_id", customer.getAffiliatedAgentId()).in("code", codes));
            }
            if (rows.isEmpty()) {
                rows = areaMapper.selectList(new QueryWrapper<SchedulingStrategyArea>().in("code", codes));
            }
        }
        List<SchedulingStrategyVO> vos = rows.stream().map(row -> {
            SchedulingStrategyVO vo = new SchedulingStrategyVO();
            // copyProperties copies by property name, so capacityId, sequence and time carry over
            // and code is ignored.
            BeanUtils.copyProperties(row, vo);
            return vo;
        }).collect(Collectors.toList());
        if (vos.isEmpty()) {
            QueryWrapper<OrderDispatchSequence> wrapper = new QueryWrapper<>();
            // Yields area IS NULL OR area = code1 OR ..., so rows without an area act as a
            // default; with no codes, only those rows are read.
            wrapper.isNull("area");
            codes.forEach(code -> wrapper.or().eq("area", code));
            for (OrderDispatchSequence sequence : orderDispatchSequenceService.list(wrapper)) {
                SchedulingStrategyVO vo = new SchedulingStrategyVO();
                vo.setCapacityId(sequence.getDistributionPlatformId());
                vo.setSequence(sequence.getSequence());
                vo.setTime(DEFAULT_TIME);
                vos.add(vo);
            }
        }
        vos.forEach(vo -> vo.setTime(vo.getTime() == null ? DEFAULT_TIME : vo.getTime()));
        // Null sequences go last: sequences 2, null and 1 become 1, 2, null.
        vos.sort(Comparator.comparing(SchedulingStrategyVO::getSequence, Comparator.nullsLast(Integer::compareTo)));
        return vos;
    }
}
