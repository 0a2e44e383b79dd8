/*
 * Prices a delivery request across every usable capacity and applies the platform's own
 * adjustments. valuation gets raw quotes from the capacity service, drops quotes without a total
 * and passes each one to calculation. calculation adds a surcharge for non-own capacities or a
 * service fee for own ones, and subtracts any coupon. A surcharge comes from a merchant or agent
 * list entry when one applies, otherwise from the sum of the matching add_amount_rules rows.
 */
package com.brivitra.karoo.order.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.capacity.command.GetUsableAndValuationCommand;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.capacity.vo.CostDetailVo;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CostTypeEnum;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.order.entity.AddAmountRules;
import com.brivitra.karoo.order.entity.AddListAndWhiteList;
import com.brivitra.karoo.order.entity.ValuationRules;
import com.brivitra.karoo.order.mapper.ValuationRulesMapper;
import com.brivitra.karoo.order.model.AddPriceCommand;
import com.brivitra.karoo.order.model.PriceProcessingVO;
import com.brivitra.karoo.order.model.ValuationQuery;
import com.brivitra.karoo.order.model.ValuationVO;
import com.brivitra.karoo.order.service.AddAmountRulesService;
import com.brivitra.karoo.order.service.AddListAndWhiteListService;
import com.brivitra.karoo.order.service.IValuationRulesService;
import com.brivitra.karoo.region.service.ILbsRegionService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ValuationRulesServiceImpl extends ServiceImpl<ValuationRulesMapper, ValuationRules> implements IValuationRulesService {

    /** AddListAndWhiteList.userType */
    private static final int USER = 0, AGENT = 1;
    @Autowired
    private ICapacityService capacityService;
    @Autowired
    private ICustomerService customerService;
    @Autowired
    private IAccountService accountService;
    @Autowired
    private ICouponService couponService;
    @Autowired
    private ILbsRegionService lbsRegionService;
    @Autowired
    private AddAmountRulesService addAmountRulesService;
    @Autowired
    private AddListAndWhiteListService addListAndWhiteListService;

    @Override
    public ValuationVO valuation(ValuationQuery query) {
        GetUsableAndValuationCommand command = new GetUsableAndValuationCommand();
        BeanUtils.copyProperties(query, command);
        command.setSendCityCode(lbsRegionService.getCityCodeByAreaCode(query.getSendAddressQuery().getCode()));
        command.setReceiverCityCode(lbsRegionService.getCityCodeByAreaCode(query.getShippingAddressQuery().getCode()));
        // A missing customer is tolerated: the agent id then stays null, and only merchant-level
        // list entries can apply.
        Customer customer = customerService.getById(query.getCustomerId());
        // Capacities whose quote has no total are dropped here, so they are neither priced nor
        // returned.
        List<CapacityValuationVo> capacities = capacityService.getUsableAndValuation(command).stream()
                .filter(vo -> vo.getTotalAmount() != null).collect(Collectors.toList());
        ValuationVO valuationVO = new ValuationVO();
        for (CapacityValuationVo vo : capacities) {
            AddPriceCommand addPriceCommand = new AddPriceCommand();
            addPriceCommand.setCustomerId(query.getCustomerId());
            addPriceCommand.setAgentId(customer == null ? null : customer.getAffiliatedAgentId());
            addPriceCommand.setCategoryId(query.getCategoryId());
            addPriceCommand.setCapacityId(vo.getCapacityId());
            addPriceCommand.setReceiveCode(query.getShippingAddressQuery().getCode());
            // The distance is parsed as a decimal and truncated, so "2345.8" becomes 2345 m for
            // rule matching; a blank distance stays null, which ruleAmount treats as 0.
            if (StringUtils.isNotBlank(vo.getTotalDistance())) {
                addPriceCommand.setDistance(new BigDecimal(vo.getTotalDistance()).longValue());
                if (valuationVO.getDistance() == null) {
                    valuationVO.setDistance(vo.getTotalDistance());
                }
            }
            // No coupon id is passed, so the coupon discount is zero; the tip only affects
            // dispatchFee, which this loop does not read.
            PriceProcessingVO price = calculation(vo.getTotalAmount(), vo.getCapacityTypeEnum(), CapacityFlagEnum.of(vo.getCapacityFlag()),
                    addPriceCommand, null, query.getTipAmount());
            vo.setTotalAmount(price.getDeliveryFee());
            // The service fee is not part of deliveryFee; when positive, it is listed as an extra
            // cost line and stored as ownServiceFee.
            if (price.getServiceFee().signum() > 0) {
                CostDetailVo costDetailVo = new CostDetailVo();
                costDetailVo.setAmount(price.getServiceFee());
                costDetailVo.setExplain("服务费");
                costDetailVo.setExplainType(CostDetailVo.ExplainTypeEnum.SERVICE_FEE);
                // Copying into a new list lets the detail be appended even if the capacity service
                // returned a list that cannot be modified.
                List<CostDetailVo> details = vo.getCostDetailVos() == null ? new ArrayList<>() : new ArrayList<>(vo.getCostDetailVos());
                details.add(costDetailVo);
                vo.setCostDetailVos(details);
                vo.setOwnServiceFee(price.getServiceFee());
            }
        }
        valuationVO.setRequestNo(UUID.randomUUID().toString().replace("-", ""));
        valuationVO.setCapacityValuationVoList(capacities);
        valuationVO.setIzCouponCard(false);
        valuationVO.setAccountBalance(accountService.getAvailableAmountByCustomerId(query.getCustomerId()));
        return valuationVO;
    }

    @Override
    public PriceProcessingVO calculation(BigDecimal totalAmount, CapacityTypeEnum capacityTypeEnum, CapacityFlagEnum capacityFlagEnum,
                                         AddPriceCommand command, Long couponsId, BigDecimal tipAmount) {
        BigDecimal total = totalAmount == null ? BigDecimal.ZERO : totalAmount;
        // Own capacities get a service fee and no surcharge, and all others the reverse, so at
        // most one of the two is non-zero; a flag that maps to null counts as not own.
        boolean own = CapacityFlagEnum.OWN == capacityFlagEnum;
        // ruleAmount is evaluated as an argument, so its rule query runs for every non-own
        // capacity even when a list entry decides the amount.
        BigDecimal addFee = own ? BigDecimal.ZERO : listedAmount(command, CostTypeEnum.ADD_AMOUNT, ruleAmount(command));
        BigDecimal serviceFee = own ? listedAmount(command, CostTypeEnum.SERVICE_AMOUNT, BigDecimal.ZERO) : BigDecimal.ZERO;
        // The coupon is computed against quote plus surcharge, the same base stored as
        // participationDiscountAmount.
        BigDecimal couponFee = couponsId == null ? BigDecimal.ZERO : couponService.computeCouponCardVerifyAmount(couponsId, total.add(addFee));
        PriceProcessingVO vo = new PriceProcessingVO();
        vo.setAddFee(addFee);
        vo.setServiceFee(serviceFee);
        vo.setCouponDiscountFee(couponFee);
        vo.setParticipationDiscountAmount(total.add(addFee));
        // The tip is taken out of the dispatch fee only when the capacity type allows tips: a
        // 10.00 quote with a 1.50 tip gives 8.50, otherwise 10.00.
        vo.setDispatchFee(tipAmount != null && capacityTypeEnum != null && Boolean.TRUE.equals(capacityTypeEnum.izAddTip) ? total.subtract(tipAmount) : total);
        // Clamped at zero: a 10.00 quote plus a 2.00 surcharge minus a 15.00 coupon gives 0, not
        // -3.00.
        vo.setDeliveryFee(total.add(addFee).subtract(couponFee).max(BigDecimal.ZERO));
        return vo;
    }

    /**
     * 白名单免收；黑名单按名单金额；否则取默认值。先看商户，再看其代理商
     */
    private BigDecimal listedAmount(AddPriceCommand command, CostTypeEnum costType, BigDecimal defaultAmount) {
        // The merchant is checked fully before its agent, so a merchant black-list amount of 5.00
        // wins over an agent white-list entry; a null id is skipped.
        Long[][] users = {{command.getCustomerId(), (long) USER}, {command.getAgentId(), (long) AGENT}};
        for (Long[] user : users) {
            if (user[0] == null) {
                continue;
            }
            if (addListAndWhiteListService.getByUserIdAndType(user[0], user[1].intValue(), 1, costType) != null) {
                return BigDecimal.ZERO;
            }
            AddListAndWhiteList black = addListAndWhiteListService.getByUserIdAndType(user[0], user[1].intValue(), 0, costType);
            // A black-list entry without an amount does not end the search; the agent and then the
            // default are tried next.
            if (black != null && black.getAddAmount() != null) {
                return black.getAddAmount();
            }
        }
        return defaultAmount;
    }

    private BigDecimal ruleAmount(AddPriceCommand command) {
        if (StringUtils.isBlank(command.getReceiveCode())) {
            return BigDecimal.ZERO;
        }
        // A missing distance is matched as 0 m, so only rules whose start is null or at most 0
        // apply.
        long distance = command.getDistance() == null ? 0L : command.getDistance();
        String cityCode = lbsRegionService.getCityCodeByAreaCode(command.getReceiveCode());
        // Every matching rule is added: for a 2500 m trip, an area rule of 1.00 for any capacity
        // and a city rule of 2.00 for this capacity give 3.00. The city condition is added only
        // when a city code was found.
        return addAmountRulesService.list(new LambdaQueryWrapper<AddAmountRules>()
                        .and(w -> w.eq(AddAmountRules::getRegionCode, command.getReceiveCode()).or().eq(cityCode != null, AddAmountRules::getRegionCode, cityCode))
                        .and(w -> w.isNull(AddAmountRules::getCapacityId).or().eq(AddAmountRules::getCapacityId, command.getCapacityId()))
                        .and(w -> w.isNull(AddAmountRules::getStartDistance).or().le(AddAmountRules::getStartDistance, distance))
                        .and(w -> w.isNull(AddAmountRules::getEndDistance).or().gt(AddAmountRules::getEndDistance, distance)))
                .stream().map(AddAmountRules::getAddAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
