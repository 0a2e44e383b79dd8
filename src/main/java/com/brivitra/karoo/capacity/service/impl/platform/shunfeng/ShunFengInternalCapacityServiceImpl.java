/*
 * Connects the internal capacity framework to a same-city delivery platform's HTTP API for
 * pricing, placing, tracking, tipping and cancelling orders. Each operation turns an internal
 * command into a platform request, posts it with the isv's dev id and key to the configured host
 * plus an endpoint path, and maps the response into an internal view object. The shop id sent with
 * a request comes from the command's ownParam first, then from a city region record or the
 * valuation token, and lastly from the isv's signed shop id. Valuation emits a token that order
 * creation and the later per-order calls parse to recover the shop id and the quoted price, so a
 * valuation should come before order creation. Most methods log and swallow exceptions and return
 * a default-valued result, but status refresh rethrows them.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.capacity.command.IPaoTuiBindCommand;
import com.brivitra.karoo.capacity.command.UUGetOpenIdCommand;
import com.brivitra.karoo.capacity.command.inter.InterAdditionCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.command.inter.InterCreateOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterFindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.inter.InterFinishOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterRefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.command.inter.InterValuationCommand;
import com.brivitra.karoo.capacity.command.inter.InternalDaDaAgreeCancelOrderCommand;
import com.brivitra.karoo.capacity.entity.CapacityShopRegion;
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.model.ValuationInfo;
import com.brivitra.karoo.capacity.service.ICapacityShopRegionService;
import com.brivitra.karoo.capacity.service.impl.platform.AbstractInternalCapacityServiceImpl;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.command.PreCancelOrderCommand;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.AppointTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.IsAppointEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.IsInsuredEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.IsPersonDirectEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.OrderSourceEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.OrderTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.PayTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.PersonDirectEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.ReturnFlagEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.ShopTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.VehicleEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants.VersionEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.AddOrderGratuityFeeRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.CancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.CreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.OrderDetail;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.PreCancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.PreCreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.ProductDetail;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.Receive;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.RefreshOrderStatusRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.RiderLatestPositionRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request.Shop;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.BigOrder;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.CancelOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.ChargeDetail;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.ChargePriceList;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.Collection;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.CounterSign;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.CreateOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.DeductionDetail;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.ExtraFeeSetail;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.Insured;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.OrderStatus;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.PreCancelOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.PreCreateOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.RefreshOrderStatusResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.Response;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.RiderLastestPositionResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response.VasFeeDetail;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.util.DateUtil;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.util.HttpUtil;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.vo.PreCancelOrderVO;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityAddStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.CapacityUpdateStoreVo;
import com.brivitra.karoo.capacity.vo.CostDetailVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiBindVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.capacity.vo.ShunFengOwnBindParamVo;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityRiderTypeEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.util.AmountUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 顺丰同城运力实现类
 *
 */
@Service
public class ShunFengInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<ShunFengIsv> {

    private static final Logger log = LoggerFactory.getLogger(ShunFengInternalCapacityServiceImpl.class);

    /**
     * Used only by valuation, to find a region shop record by the sender's city code and the
     * capacity id, so an order in that city can go through a region-specific platform shop id.
     */
    @Autowired
    private ICapacityShopRegionService capacityShopRegionService;

    /**
     * Used only by order creation, to read the store's name so it can replace the sender name
     * shown to the platform.
     */
    @Autowired
    private IStoreService storeService;

    /**
     * Holds optional per-shop category remappings under keys built as
     * CAPACITY:CATEGORY:SHOPID:{shopId}:{categoryCode}; valuation and order creation both read
     * them before setting the product type.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Base URL of the platform API, injected from capacity.host.shunfeng and empty when the
     * property is absent; every call appends an endpoint path such as /precreateorder or
     * /createorder to it.
     */
    @Value("${capacity.host.shunfeng:}")
    private String host;

    /**
     * 通过平台创建门店
     *
     * @param command 创建门店所用参数
     * @param isv     服务商信息
     * @return 创建结果
     */
    @Override
    protected CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, ShunFengIsv isv) {
        return null;
    }

    /**
     * 更新门店信息
     *
     * @param command 更新门店权限所需参数
     * @param isv     服务商信息
     * @return 更新结果
     */
    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, ShunFengIsv isv) {
        return null;
    }

    /**
     * 通过平台查询门店信息
     *
     * @param store 查询门店所需参数
     * @param isv   服务商信息
     * @return 查询结果
     */
    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, ShunFengIsv isv) {
        return null;
    }

    /**
     * 通过平台完结订单
     *
     * @param command 完结订单所需参数
     * @param isv     服务商信息
     */
    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, ShunFengIsv isv) {

    }

    /**
     * 通过平台进行计价
     *
     * @param command 计价操作所需参数
     * @param isv     服务商信息
     * @return 计价结果
     */
    @Override
    public InternalValuationResult valuationByPlat(InterValuationCommand command, ShunFengIsv isv) {
        // Prices a delivery without creating it. The method builds a pre-create request, posts it,
        // and turns the returned fen-based figures into a total, an itemised cost list, a distance
        // and a valuation token. If the call fails or the response is not a success, the returned
        // result carries none of these fields.
        log.info("【顺丰同城】-【计价】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        InternalValuationResult valuationResult = new InternalValuationResult();
        // Set only when no ownParam is given and a region record matches; its presence later
        // decides whether the valuation token is a JSON ValuationInfo or a bare price string.
        CapacityShopRegion shop = null;

        PreCreateOrderRequest request = new PreCreateOrderRequest();
        //如果有ownParam，说明是第三方自运力传递的顺丰shopID，使用该shopId
        if (StringUtils.isNotBlank(command.getOwnParam())) {
            // A non-blank ownParam wins over everything else, so the region lookup is skipped and
            // shop stays null.
            request.setShopId(command.getOwnParam());
        } else {
            LambdaQueryWrapper<CapacityShopRegion> wrapper = new LambdaQueryWrapper<>();
            // The region is matched on both the sender city code and the capacity id, so the same
            // city can map to different platform shops for different capacities.
            wrapper.eq(CapacityShopRegion::getCode, command.getSendCityCode());
            wrapper.eq(CapacityShopRegion::getCapacityId, command.getCapacityId());
            shop = capacityShopRegionService.getOne(wrapper);
            // A matching region supplies its own shop id; otherwise the shop id the isv was signed
            // with is used.
            if (null != shop) {
                //如果有该区域开通的顺丰shopId则使用该shopId
                request.setShopId(shop.getShopId());
            } else {
                //否则使用签约的时候的传递的顺丰shopId
                request.setShopId(isv.getShop_id());
            }
        }
        // A tip is sent only when it is strictly greater than zero. A null or zero tip leaves
        // gratuityFee unset, and a tip such as 2.50 is passed through AmountUtil.changeY2F and
        // parsed as an integer.
        if (null != command.getTipAmount() && command.getTipAmount().compareTo(new BigDecimal("0.00")) > 0) {
            request.setGratuityFee(Integer.parseInt(AmountUtil.changeY2F(command.getTipAmount().toString())));
        }
        // Only the CAR rider type sets a vehicle. Every other rider type, or none, leaves the
        // vehicle field unset for the platform to decide.
        if (null != command.getRiderTypeEnum() && command.getRiderTypeEnum().equals(CapacityRiderTypeEnum.CAR)) {
            request.setVehicle(VehicleEnum.CAR.value);
        }
        request.setUserLng(command.getReceiverLng());
        request.setUserLat(command.getReceiverLat());
        request.setUserAddress(command.getReceiverAddress());
        request.setWeight(command.getGoodsWeight());
        // A null or zero original price leaves totalPrice unset. Otherwise it is scaled by 100 and
        // truncated by intValue, so 12.34 becomes 1234 and 12.345 also becomes 1234.
        if (null != command.getOriginalPrice() && command.getOriginalPrice().compareTo(BigDecimal.ZERO) != 0) {
            request.setTotalPrice(command.getOriginalPrice().multiply(new BigDecimal(100)).intValue());
        }

        String categoryCode = command.getCategoryCode();
        // With no category code, both the Redis remap and the product type are skipped. With one,
        // a cached value for this shop and code replaces it. For shop S1 and code 5, key
        // CAPACITY:CATEGORY:SHOPID:S1:5 holding 7 yields product type 7. A non-numeric result
        // makes parseInt throw before the try block, and the exception reaches the caller.
        if (categoryCode != null) {
            // The shop id must be settled before this line because it is part of the Redis key.
            Object obj = redisUtil.get("CAPACITY:CATEGORY:SHOPID:" + request.getShopId() + ":" + categoryCode);
            if (obj != null) {
                categoryCode = String.valueOf(obj);
            }
            request.setProductType(Integer.parseInt(categoryCode));
        }
        // An expected pickup time makes the request an appointment order. The millisecond value is
        // divided by 1000 into seconds, so 90000 becomes 90. Without one, the request is flagged
        // as non-appointment and no pickup time is sent.
        if (null != command.getExpectedPickupTime()) {
            request.setIsAppoint(IsAppointEnum.APPOINT_FORM.value);
            request.setAppointType(AppointTypeEnum.HOME_BY_APPOINTMENT.value);
            request.setExpectPickUpTime(command.getExpectedPickupTime() / 1000);
        } else {
            request.setIsAppoint(IsAppointEnum.NON_APPOINTMENT_FORM.value);
        }
        // These flags are set the same way for every valuation. Person-direct delivery starts as
        // off and may be switched on further down from the isv settings.
        request.setPayType(PayTypeEnum.PAID.value);
        request.setIsInsured(IsInsuredEnum.UN_INSURED.value);
        request.setIsPersonDirect(IsPersonDirectEnum.UN_PERSON_DIRECT.value);
        request.setReturnFlag(ReturnFlagEnum.ALL.value);
        request.setPushTime(DateUtil.currentSecond());
        // A non-blank store name overwrites the command's sendName in place, so the shop block
        // built next shows the store name instead of the sender name.
        if (StringUtils.isNotBlank(command.getStoreName())){
            command.setSendName(command.getStoreName());
        }
        request.setShop(Shop.builder()
                .shopName(command.getSendName())
                .shopPhone(command.getSendPhone())
                .shopAddress(command.getSendAddress())
                .shopLng(command.getSendLng())
                .shopLat(command.getSendLat())
                .build());
        // This runs after the default person-direct flag and overrides it only when the isv's
        // value equals the YES constant; any other isv value keeps the default.
        if (isv.getIsPersonDirect() != null && PersonDirectEnum.YES.isPersonDirect.equals(isv.getIsPersonDirect())) {
            request.setIsPersonDirect(isv.getIsPersonDirect());
        }
        // Everything from here on is guarded: any exception is logged and the partly filled result
        // is returned rather than thrown.
        try {
            request.setDevId(isv.getDev_id());
            log.info("【顺丰同城】-【计价】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
            // HttpUtil receives the dev id and key separately from the request body, which also
            // carries the dev id set just above.
            Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/precreateorder", request);
            log.info("【顺丰同城】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}", JSON.toJSONString(response), JSON.toJSONString(request));
            // The reply counts as usable only when it is non-null, its error code is 0 and it has
            // a result; any other reply leaves valuationResult empty.
            if (null != response && 0 == response.getErrorCode() && null != response.getResult()) {
                // The untyped result is serialised back to JSON and parsed again to turn it into
                // the typed PreCreateOrderResponse.
                PreCreateOrderResponse createOrderResponse = JSON.parseObject(JSON.toJSONString(response.getResult()), PreCreateOrderResponse.class);
                //费用明细
                List<CostDetailVo> costDetailVoList = new LinkedList<>();
                BigDecimal amount = null;
                // For an ownParam shop the charged amount takes platform discounts into account;
                // for other shops it is the undiscounted total_price.
                if (StringUtils.isNotBlank(command.getOwnParam())) {
                    //如果有三方自己平台的优惠券，总金额使用优惠后得金额，但是要展示优惠券得详情
                    if (null != createOrderResponse.getEstimate_pay_money() && 0 < createOrderResponse.getEstimate_pay_money()) {
                        amount = new BigDecimal(createOrderResponse.getEstimate_pay_money());
                    } else {
                        //金额=总价-顺丰优惠券
                        BigDecimal totalPrice = new BigDecimal(createOrderResponse.getTotal_price());
                        // A missing coupon figure counts as zero, so the amount then equals
                        // total_price.
                        BigDecimal couponTotalFee = null != createOrderResponse.getEstimate_coupon_total_fee()
                                ? new BigDecimal(createOrderResponse.getEstimate_coupon_total_fee()) : BigDecimal.ZERO;
                        amount = totalPrice.subtract(couponTotalFee);
                    }

                    // The coupon line is added whenever the coupon is positive, even when the
                    // estimated payment already reflects it, so the discount stays visible.
                    if (null != createOrderResponse.getEstimate_coupon_total_fee() && 0 < createOrderResponse.getEstimate_coupon_total_fee()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(createOrderResponse.getEstimate_coupon_total_fee().longValue())));
                        costDetailVo.setExplain("顺丰同城自运力优惠券");
                        costDetailVoList.add(costDetailVo);
                    }
                } else {
                    amount = new BigDecimal(createOrderResponse.getTotal_price());
                }
                //总价
                valuationResult.setTotalAmount(new BigDecimal(AmountUtil.changeF2Y(amount.longValue())));
                ChargePriceList chargePriceList = createOrderResponse.getChargePriceList();
                // A null chargePriceList makes this line throw. The catch then logs it, and the
                // result keeps the total amount already set but has no cost details, distance or
                // token.
                ChargeDetail chargeDetail = chargePriceList.getChargeDetail();
                if (null != chargeDetail) {
                    // Every charge component below follows the same rule: it is added only when
                    // present and strictly positive, so zero or negative values never appear as
                    // cost lines, and each is converted with AmountUtil.changeF2Y.
                    if (null != chargeDetail.getBasic() && 0 < chargeDetail.getBasic()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(chargeDetail.getBasic().longValue())));
                        costDetailVo.setExplain("起步价");
                        costDetailVoList.add(costDetailVo);
                    }
                    if (null != chargeDetail.getSf_base_fee() && 0 < chargeDetail.getSf_base_fee()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(chargeDetail.getSf_base_fee().longValue())));
                        costDetailVo.setExplain("大网基础配送费的费用");
                        costDetailVoList.add(costDetailVo);
                    }
                    if (null != chargeDetail.getOverflow_fee() && 0 < chargeDetail.getOverflow_fee()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(chargeDetail.getOverflow_fee().longValue())));
                        costDetailVo.setExplain("临时溢价");
                        costDetailVoList.add(costDetailVo);
                    }
                    if (null != chargeDetail.getOverDistance() && 0 < chargeDetail.getOverDistance()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(chargeDetail.getOverDistance().longValue())));
                        costDetailVo.setExplain("超距离费用");
                        costDetailVoList.add(costDetailVo);
                    }
                    if (null != chargeDetail.getOverWeight() && 0 < chargeDetail.getOverWeight()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(chargeDetail.getOverWeight().longValue())));
                        costDetailVo.setExplain("超重量费用");
                        costDetailVoList.add(costDetailVo);
                    }
                    if (null != chargeDetail.getCancelExcessFee() && 0 < chargeDetail.getCancelExcessFee()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(chargeDetail.getCancelExcessFee().longValue())));
                        costDetailVo.setExplain("拒收扣费");
                        costDetailVoList.add(costDetailVo);
                    }
                    if (null != chargeDetail.getSpecialTimeFee() && 0 < chargeDetail.getSpecialTimeFee()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(chargeDetail.getSpecialTimeFee().longValue())));
                        costDetailVo.setExplain("特殊时段费");
                        costDetailVoList.add(costDetailVo);
                    }
                    if (null != chargeDetail.getVasFee() && 0 < chargeDetail.getVasFee()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(chargeDetail.getVasFee().longValue())));
                        costDetailVo.setExplain("增值服务费总和");
                        costDetailVoList.add(costDetailVo);
                    }
                    // Value-added fees are itemised from a nested object. When it is absent, only
                    // the summed vasFee line above can show them.
                    VasFeeDetail vasFeeDetail = chargeDetail.getVasFeeDetail();
                    if (null != vasFeeDetail) {
                        if (null != vasFeeDetail.getPackingFee() && 0 < vasFeeDetail.getPackingFee()) {
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(vasFeeDetail.getPackingFee().longValue())));
                            costDetailVo.setExplain("包材费");
                            costDetailVoList.add(costDetailVo);
                        }
                        if (null != vasFeeDetail.getLowTempFee() && 0 < vasFeeDetail.getLowTempFee()) {
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(vasFeeDetail.getLowTempFee().longValue())));
                            costDetailVo.setExplain("低温服务费");
                            costDetailVoList.add(costDetailVo);
                        }
                        if (null != vasFeeDetail.getTakeGoodsSmsFee() && 0 < vasFeeDetail.getTakeGoodsSmsFee()) {
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(vasFeeDetail.getTakeGoodsSmsFee().longValue())));
                            costDetailVo.setExplain("取货短信费");
                            costDetailVoList.add(costDetailVo);
                        }
                        if (null != vasFeeDetail.getServices_fee() && 0 < vasFeeDetail.getServices_fee()) {
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(vasFeeDetail.getServices_fee().longValue())));
                            costDetailVo.setExplain("服务费");
                            costDetailVoList.add(costDetailVo);
                        }
                        // Insurance, large-order, collection and countersign details are each
                        // optional nested objects, and each contributes up to two lines under the
                        // same positive-only rule.
                        Insured insured = vasFeeDetail.getInsured();
                        if (null != insured) {
                            if (null != insured.getFee() && 0 < insured.getFee()) {
                                CostDetailVo costDetailVo = new CostDetailVo();
                                costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(insured.getFee().longValue())));
                                costDetailVo.setExplain("保价费");
                                costDetailVoList.add(costDetailVo);
                            }
                            if (null != insured.getDeclaredPrice() && 0 < insured.getDeclaredPrice()) {
                                CostDetailVo costDetailVo = new CostDetailVo();
                                costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(insured.getDeclaredPrice().longValue())));
                                costDetailVo.setExplain("声明价值");
                                costDetailVoList.add(costDetailVo);
                            }
                        }
                        BigOrder bigOrder = vasFeeDetail.getBigOrder();
                        if (null != bigOrder) {
                            if (null != bigOrder.getFee() && 0 < bigOrder.getFee()) {
                                CostDetailVo costDetailVo = new CostDetailVo();
                                costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(bigOrder.getFee().longValue())));
                                costDetailVo.setExplain("大额单费用");
                                costDetailVoList.add(costDetailVo);
                            }
                            if (null != bigOrder.getAmout() && 0 < bigOrder.getAmout()) {
                                CostDetailVo bigOrderAmount = new CostDetailVo();
                                bigOrderAmount.setAmount(new BigDecimal(AmountUtil.changeF2Y(bigOrder.getAmout().longValue())));
                                bigOrderAmount.setExplain("设置的大额单费用");
                                costDetailVoList.add(bigOrderAmount);
                            }
                        }
                        Collection collection = vasFeeDetail.getCollection();
                        if (null != collection) {
                            if (null != collection.getFee() && 0 < collection.getFee()) {
                                CostDetailVo costDetailVo = new CostDetailVo();
                                costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(collection.getFee().longValue())));
                                costDetailVo.setExplain("代收货款费用");
                                costDetailVoList.add(costDetailVo);
                            }
                            if (null != collection.getPrice() && 0 < collection.getPrice()) {
                                CostDetailVo price = new CostDetailVo();
                                price.setAmount(new BigDecimal(AmountUtil.changeF2Y(collection.getPrice().longValue())));
                                price.setExplain("代收金额");
                                costDetailVoList.add(price);
                            }
                        }
                        CounterSign countersign = vasFeeDetail.getCountersign();
                        if (null != countersign) {
                            if (null != countersign.getFee() && 0 < countersign.getFee()) {
                                CostDetailVo costDetailVo = new CostDetailVo();
                                costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(countersign.getFee().longValue())));
                                costDetailVo.setExplain("会签收费");
                                costDetailVoList.add(costDetailVo);
                            }
                            if (null != countersign.getNum() && 0 < countersign.getNum()) {
                                CostDetailVo costDetailVo = new CostDetailVo();
                                costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(countersign.getNum().longValue())));
                                costDetailVo.setExplain("会签节点个数");
                                costDetailVoList.add(costDetailVo);
                            }
                        }
                        if (null != vasFeeDetail.getPersonDirectFee() && 0 < vasFeeDetail.getPersonDirectFee()) {
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(vasFeeDetail.getPersonDirectFee().longValue())));
                            costDetailVo.setExplain("专人直送费");
                            costDetailVoList.add(costDetailVo);
                        }
                        if (null != vasFeeDetail.getVehicle_car_fee() && 0 < vasFeeDetail.getVehicle_car_fee()) {
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(vasFeeDetail.getVehicle_car_fee().longValue())));
                            costDetailVo.setExplain("小轿车配送费用");
                            costDetailVoList.add(costDetailVo);
                        }
                        if (null != vasFeeDetail.getAppointment_fee() && 0 < vasFeeDetail.getAppointment_fee()) {
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(vasFeeDetail.getAppointment_fee().longValue())));
                            costDetailVo.setExplain("预约单费用");
                            costDetailVoList.add(costDetailVo);
                        }
                        if (null != vasFeeDetail.getFile_bag_fee() && 0 < vasFeeDetail.getFile_bag_fee()) {
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(vasFeeDetail.getFile_bag_fee().longValue())));
                            costDetailVo.setExplain("文件封费用");
                            costDetailVoList.add(costDetailVo);
                        }
                    }
                    // The extra-fee total and its geography component are checked separately, so
                    // both lines can appear for the same charge.
                    if (null != chargeDetail.getExtraFee() && 0 < chargeDetail.getExtraFee()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(chargeDetail.getExtraFee().longValue())));
                        costDetailVo.setExplain("附加费");
                        costDetailVoList.add(costDetailVo);
                    }
                    ExtraFeeSetail extraFeeSetail = chargeDetail.getExtraFeeSetail();

                    // The null check on the detail object comes first in the condition, so a
                    // missing detail skips the line without throwing.
                    if (null != extraFeeSetail && null != extraFeeSetail.getGeographyFee() && 0 < extraFeeSetail.getGeographyFee()) {
                        CostDetailVo geographyCostDetailVo = new CostDetailVo();
                        geographyCostDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(extraFeeSetail.getGeographyFee().longValue())));
                        geographyCostDetailVo.setExplain("地理屏障费用");
                        costDetailVoList.add(geographyCostDetailVo);
                    }
                    // The gratuity line reflects the tip the platform accepted in its reply, not
                    // the tip amount on the command.
                    if (null != createOrderResponse.getGratuityFee() && 0 < createOrderResponse.getGratuityFee()) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(createOrderResponse.getGratuityFee().longValue())));
                        costDetailVo.setExplain("订单小费");
                        costDetailVoList.add(costDetailVo);
                    }
                }
                // The list is set even when empty, so callers get an empty list rather than null
                // after a successful reply.
                valuationResult.setCostDetailVos(costDetailVoList);
                // Distance is passed through as the string form of the platform's meter count;
                // when it is missing, totalDistance stays unset.
                if (null != createOrderResponse.getDeliveryDistanceMeter()) {
                    valuationResult.setTotalDistance(createOrderResponse.getDeliveryDistanceMeter().toString());
                }
                // When a region shop was used, the token is a ValuationInfo JSON carrying both the
                // quoted total_price and that shop id. Later calls can then recover the region
                // shop instead of falling back to the isv default.
                if (null != shop) {
                    //记录此次使用的区域shopId，下单时从计价信息中原样取回
                    ValuationInfo info = new ValuationInfo();
                    info.setValuationInfo(createOrderResponse.getTotal_price().toString());
                    info.setShopId(shop.getShopId());
                    valuationResult.setValuationInfo(JSON.toJSONString(info));
                } else {
                    // Without a region shop, the token is just the total price in fen as a string,
                    // for example "1500". Order creation parses it directly as the price, and shop
                    // id lookups then fall back.
                    valuationResult.setValuationInfo(createOrderResponse.getTotal_price().toString());
                }
            }
        } catch (Exception e) {
            // Failures inside the call are logged and not thrown, so the caller cannot tell a
            // network error from an unsuccessful reply except by the missing fields.
            log.error("【顺丰同城】-【计价】-获取响应失败{}", e);
        }
        log.info("【顺丰同城】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));
        return valuationResult;
    }

    /**
     * 通过平台进行下单
     *
     * @param command 下单所需参数
     * @param isv     服务商信息
     * @return 下单结果
     */
    @Override
    public CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, ShunFengIsv isv) {
        // Places an order using the valuation token produced earlier. The method builds a
        // create-order request, posts it, and fills the order amount, discount and platform order
        // id on success. Every failure path ends with ERROR_ORDER status and a reason.
        log.info("【顺丰同城】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CreateOrderVo createOrderVo = new CreateOrderVo();
        CreateOrderRequest request = new CreateOrderRequest();
        //如果有ownParam，说明是第三方自运力传递的顺丰shopID，使用该shopId
        if (StringUtils.isNotBlank(command.getOwnParam())) {
            request.setShopId(command.getOwnParam());
        } else {
            // Without ownParam, the shop id comes from the valuation token. A token that yields no
            // ValuationInfo falls back to the isv's signed shop id, which matches the shop
            // valuation used when no region matched.
            String shopId = parseValuationInfoGetShopId(command.getValuationInfo(), isv);
            request.setShopId(shopId);
        }
        // The internal order number is sent as the shop-side order id, so the platform can relate
        // its order back to this system.
        request.setShopOrderId(command.getOrderNo());
        request.setPayType(PayTypeEnum.PAID.value);
        request.setOrderTime(DateUtil.currentSecond());
        // The appointment handling matches valuation: milliseconds are divided by 1000 into
        // seconds, and a missing time marks the order as non-appointment.
        if (null != command.getExpectedPickupTime()) {
            request.setIsAppoint(IsAppointEnum.APPOINT_FORM.value);
            request.setAppointType(AppointTypeEnum.HOME_BY_APPOINTMENT.value);
            request.setExpectPickUpTime(command.getExpectedPickupTime() / 1000);
        } else {
            request.setIsAppoint(IsAppointEnum.NON_APPOINTMENT_FORM.value);
        }
        if (StringUtils.isNotBlank(command.getNote())) {
            request.setRemark(command.getNote());
        }
        if (null != command.getTipAmount() && command.getTipAmount().compareTo(new BigDecimal("0.00")) > 0) {
            request.setGratuityFee(Integer.parseInt(AmountUtil.changeY2F(command.getTipAmount().toString())));
        }
        // When a store id is given and that store has a non-blank name, the command's sendName is
        // replaced before the shop block is built.
        if (null != command.getStoreId()){
            Store store = storeService.getById(command.getStoreId());
            if (null != store && StringUtils.isNotBlank(store.getStoreName())){
                command.setSendName(store.getStoreName());
            }
        }
        // Order source and pickup sequence are sent only when both the source platform and the
        // pickup number are non-blank. The two recognised platform names map to their
        // OrderSourceEnum values, and any other name is sent as its raw string.
        if (StringUtils.isNotBlank(command.getDeliveryDemandPlatform()) && StringUtils.isNotBlank(command.getPickUpNumber())){
            if (command.getDeliveryDemandPlatform().equals(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.name)){
                request.setOrderSource(OrderSourceEnum.MEITUAN.value);
                request.setOrderSequence(command.getPickUpNumber());
            }else if (command.getDeliveryDemandPlatform().equals(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.name)){
                request.setOrderSource(OrderSourceEnum.ELEME.value);
                request.setOrderSequence(command.getPickUpNumber());
            }else {
                request.setOrderSource(command.getDeliveryDemandPlatform());
                request.setOrderSequence(command.getPickUpNumber());
            }
        }
        request.setIsInsured(IsInsuredEnum.UN_INSURED.value);
        request.setIsPersonDirect(IsPersonDirectEnum.UN_PERSON_DIRECT.value);
        request.setReturnFlag(ReturnFlagEnum.ALL.value);
        request.setPushTime(DateUtil.currentSecond());
        // Only order creation sets an explicit API version; the other requests in this class do
        // not.
        request.setVersion(VersionEnum.V7.value);
        request.setShop(Shop.builder()
                .shopName(command.getSendName())
                .shopPhone(command.getSendPhone())
                .shopAddress(command.getSendAddress())
                .shopLng(command.getSendLng())
                .shopLat(command.getSendLat())
                .build());
        request.setReceive(Receive.builder()
                .userName(command.getReceiverName())
                .userPhone(command.getReceiverPhone())
                .userAddress(command.getReceiverAddress())
                .userLng(command.getReceiverLng())
                .userLat(command.getReceiverLat())
                .build());
        // A single fixed product line with quantity 1 stands for the whole order, because the
        // command carries no item breakdown.
        List<ProductDetail> productDetailList = new LinkedList<>();
        ProductDetail productDetail = ProductDetail.builder()
                .productNum(1)
                .productName("快餐").build();
        productDetailList.add(productDetail);

        // The price is read from the token whether it is a JSON ValuationInfo or a bare price
        // string, since the helper returns the raw string when parsing fails.
        String valuationInfo = parseValuationInfoGetValuationInfo(command.getValuationInfo());

        String categoryCode = command.getCategoryCode();
        // The Redis lookup runs even when categoryCode is null, in which case the key ends in the
        // literal text null, so a value cached under that key can still supply a category.
        Object obj = redisUtil.get("CAPACITY:CATEGORY:SHOPID:" + request.getShopId() + ":" + categoryCode);
        if (obj != null) {
            categoryCode = String.valueOf(obj);
        }
        // Without a category, no request is sent: the order is returned as ERROR_ORDER with a
        // reason, and the caller must supply a category or a Redis mapping.
        if (categoryCode == null) {
            createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
            createOrderVo.setFailSendReason("品类编码为空！");
            log.info("【顺丰同城】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(createOrderVo));
            return createOrderVo;
        }

        int totalPrice;
        // A null or zero original price falls back to the quoted price in the token, so token
        // "1500" gives 1500. Otherwise the original price is scaled by 100 and truncated, so 8.5
        // gives 850. A token that is not numeric makes parseInt throw before the try block.
        if (null == command.getOriginalPrice() || command.getOriginalPrice().compareTo(BigDecimal.ZERO) == 0) {
            totalPrice = Integer.parseInt(valuationInfo);
        } else {
            totalPrice = command.getOriginalPrice().multiply(new BigDecimal(100)).intValue();
        }

        request.setOrderDetail(OrderDetail.builder()
                .totalPrice(totalPrice)
                .productType(Integer.parseInt(categoryCode))
                .weightGram(command.getGoodsWeight())
                .productNum(1)
                .productTypeNum(1)
                .productDetail(productDetailList)
                .build());
        // As in valuation, the isv's YES person-direct setting overrides the default flag and must
        // follow it.
        if (isv.getIsPersonDirect() != null && PersonDirectEnum.YES.isPersonDirect.equals(isv.getIsPersonDirect())) {
            request.setIsPersonDirect(isv.getIsPersonDirect());
        }
        // The status starts as ERROR_ORDER so that every path except a successful reply, including
        // exceptions, reports an error.
        createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
        try {
            request.setDevId(isv.getDev_id());
            log.info("【顺丰同城】-【下单】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
            Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/createorder", request);
            log.info("【顺丰同城】-【下单】-【平台】-【响应报文】：{} -【请求报文】：{}", JSON.toJSONString(response), JSON.toJSONString(request));
            // A null reply and a non-zero error code are reported with different reasons: a fixed
            // message for null, the platform's error message otherwise.
            if (null != response) {
                if (response.getErrorCode() == 0 && null != response.getResult()) {
                    CreateOrderResponse orderResponse = JSON.parseObject(JSON.toJSONString(response.getResult()), CreateOrderResponse.class);
                    createOrderVo.setCapacityId(command.getCapacityId());
                    createOrderVo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
                    // For ownParam shops, the payable amount is the real payment after platform
                    // discounts; otherwise it is the platform's total payable. In both cases the
                    // coupon total becomes the discount, and both are converted from fen with
                    // AmountUtil.changeF2Y.
                    if (StringUtils.isNotBlank(command.getOwnParam())) {
                        createOrderVo.setOrderAmount(new BigDecimal(AmountUtil.changeF2Y(orderResponse.getReal_pay_money().longValue())));
                        createOrderVo.setDiscountAmount(new BigDecimal(AmountUtil.changeF2Y(orderResponse.getCoupons_total_fee().longValue())));
                    } else {
                        createOrderVo.setOrderAmount(new BigDecimal(AmountUtil.changeF2Y(orderResponse.getTotalPayMoney().longValue())));
                        createOrderVo.setDiscountAmount(new BigDecimal(AmountUtil.changeF2Y(orderResponse.getCoupons_total_fee().longValue())));
                    }
                    // The platform's order id is stored as the capacity order id, and later rider,
                    // cancel, refresh and tip calls send it back as their order id.
                    createOrderVo.setCapacityOrderId(orderResponse.getSfOrderId());
                } else {
                    createOrderVo.setFailSendReason(response.getErrorMsg());
                }
            } else {
                createOrderVo.setFailSendReason("系统异常，响应为空！");
            }
        } catch (Exception e) {
            log.error("【顺丰同城】-【下单】-获取响应失败{}");
            // The exception message becomes the failure reason, so callers see the underlying
            // error text with ERROR_ORDER status.
            createOrderVo.setFailSendReason(e.getMessage());
        }
        log.info("【顺丰同城】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(createOrderVo));
        return createOrderVo;
    }

    /**
     * Returns the price part of a valuation token. A JSON token yields its valuationInfo field. If
     * parsing or reading it throws, the input string itself is returned, which covers bare price
     * tokens such as "1500".
     */
    private String parseValuationInfoGetValuationInfo(String valuationInfoStr) {
        try {
            ValuationInfo valuationInfo = JSON.parseObject(valuationInfoStr, ValuationInfo.class);
            return valuationInfo.getValuationInfo();
        } catch (Exception e) {
            log.error("金额令牌对象解析出错，故使用valuationInfoStr：{}", valuationInfoStr);
            return valuationInfoStr;
        }
    }

    /**
     * Returns the shop id stored in a valuation token. If parsing or reading it throws, the isv's
     * signed shop id is returned instead. A token that parses but has no shopId gives null.
     */
    private String parseValuationInfoGetShopId(String valuationInfoStr, ShunFengIsv isv) {
        try {
            ValuationInfo valuationInfo = JSON.parseObject(valuationInfoStr, ValuationInfo.class);
            return valuationInfo.getShopId();
        } catch (Exception e) {
            log.error("金额令牌对象解析出错，故使用默认的shopId：{}", isv.getShop_id());
            return isv.getShop_id();
        }
    }

    /**
     * 通过平台查询余额
     *
     * @param isv 服务商信息
     * @return 查询结果
     */
    @Override
    protected BigDecimal queryAccountBalanceByPlat(ShunFengIsv isv) {
        return null;
    }

    /**
     * 通过平台查询骑手位置
     *
     * @param command 查询骑手位置所需参数
     * @param isv     服务商信息
     * @return 查询结果
     */
    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, ShunFengIsv isv) {
        // Asks the platform for the rider's latest position on a platform order. Coordinates are
        // copied only on a successful reply, so a failure returns a location object with no
        // coordinates.
        log.info("【顺丰同城】-【获取骑手位置】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        FindRiderLocationVo riderLocationVo = new FindRiderLocationVo();
        RiderLatestPositionRequest request = new RiderLatestPositionRequest();
        //如果有ownParam，说明是第三方自运力传递的顺丰shopID，使用该shopId
        if (StringUtils.isNotBlank(command.getOwnParam())) {
            request.setShopId(command.getOwnParam());
        } else {
            // The shop id is resolved the same way as for order creation, so the same valuation
            // token must accompany the command.
            String shopId = parseValuationInfoGetShopId(command.getValuationInfo(), isv);
            request.setShopId(shopId);
        }
        request.setOrderId(command.getPlatOrderNo());
        request.setOrderType(OrderTypeEnum.SFORDER.value);
        request.setPushTime(DateUtil.currentSecond());
        log.info("【顺丰同城】-【获取骑手位置】-请求报文{}", JSON.toJSONString(request));
        try {
            request.setDevId(isv.getDev_id());
            log.info("【顺丰同城】-【获取骑手位置】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
            Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/riderlatestposition", request);
            log.info("【顺丰同城】-【获取骑手位置】-【平台】-【响应报文】：{} -【请求报文】：{}", JSON.toJSONString(response), JSON.toJSONString(request));
            // The error code is compared with equals, so a null code throws here; the catch then
            // logs it and the empty location is returned.
            if (null != response && response.getErrorCode().equals(0) && null != response.getResult()) {
                RiderLastestPositionResponse positionResponse = JSON.parseObject(JSON.toJSONString(response.getResult()), RiderLastestPositionResponse.class);
                if (null != positionResponse) {
                    // setIng receives the rider longitude and setLat the latitude, straight from
                    // the platform values.
                    riderLocationVo.setIng(positionResponse.getRiderLng());
                    riderLocationVo.setLat(positionResponse.getRiderLat());
                }
            }
        } catch (Exception e) {
            log.error("【顺丰同城】-【获取骑手位置】-获取响应失败{}", e);
        }
        log.info("【顺丰同城】-【获取骑手位置】-【上层】-【响应报文】：{}", JSON.toJSONString(riderLocationVo));
        return riderLocationVo;
    }

    /**
     * 获取运力类型
     *
     * @return 运力类型
     */
    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.SHUNFENG;
    }

    /**
     * 解析平台的商户信息
     *
     * @param jsonParam json信息
     * @return 结果
     */
    @JsonIgnoreProperties
    @Override
    protected ShunFengIsv parseIsvByPlat(String jsonParam) {
        // Deserialises the isv's stored JSON configuration, which supplies dev_id, dev_key,
        // shop_id and the person-direct flag used by every call in this class.
        return JSON.parseObject(jsonParam, ShunFengIsv.class);
    }

    /**
     * 通过平台获取授权URl
     *
     * @param isv        服务商信息
     * @param storeId    门店ID
     * @param capacityId 运力服务商ID
     * @param customerId 商户ID
     * @return 授权请求所需URl
     */
    @Override
    protected String getAuthUrlByPlat(ShunFengIsv isv, Long storeId, Long capacityId, Long customerId) {
        return null;
    }

    /**
     * 通过平台取消订单
     *
     * @param command 取消订单所需参数
     * @param isv     服务商信息
     * @return 取消结果
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, ShunFengIsv isv) {
        // Cancels a platform order and reports success plus any deduction the platform charged.
        // Success means a reply with error code 0 and a result; the result starts as unsuccessful.
        log.info("【顺丰同城】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        OrderCancelVo orderCancelVo = new OrderCancelVo();
        orderCancelVo.setIsSuccess(false);
        CancelOrderRequest request = new CancelOrderRequest();
        //如果有ownParam，说明是第三方自运力传递的顺丰shopID，使用该shopId
        if (StringUtils.isNotBlank(command.getOwnParam())) {
            request.setShopId(command.getOwnParam());
        } else {
            String shopId = parseValuationInfoGetShopId(command.getValuationInfo(), isv);
            request.setShopId(shopId);
        }
        request.setOrderId(command.getPlatOrderNo());
        request.setOrderType(OrderTypeEnum.SFORDER.value);
        request.setPushTime(DateUtil.currentSecond());
        try {
            request.setDevId(isv.getDev_id());
            log.info("【顺丰同城】-【取消订单】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
            Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/cancelorder", request);
            log.info("【顺丰同城】-【取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}", JSON.toJSONString(response), JSON.toJSONString(request));
            // The cancel is marked successful before the response body is read, so a failure while
            // reading the deduction still leaves isSuccess true.
            if (null != response && response.getErrorCode().equals(0) && null != response.getResult()) {
                orderCancelVo.setIsSuccess(true);
                CancelOrderResponse cancelOrderResponse = JSON.parseObject(JSON.toJSONString(response.getResult()), CancelOrderResponse.class);
                DeductionDetail deductionDetail = cancelOrderResponse.getDeduction_detail();
                // A deduction is recorded only when present and positive, converted from fen with
                // AmountUtil.changeF2Y; otherwise deductFee stays unset.
                if (Objects.nonNull(deductionDetail) && Objects.nonNull(deductionDetail.getDeduction_fee()) && deductionDetail.getDeduction_fee().compareTo(0) > 0) {
                    orderCancelVo.setDeductFee(new BigDecimal(AmountUtil.changeF2Y(deductionDetail.getDeduction_fee().longValue())));
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, and the unsuccessful result is returned rather
            // than the exception being thrown.
            log.error("【顺丰同城】-【取消订单】-获取响应失败{}", e.getMessage());
        }
        log.info("【顺丰同城】-【取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(orderCancelVo));
        return orderCancelVo;
    }

    /**
     * 通过平台刷新订单状态
     *
     * @param command 刷新订单所需参数
     * @param isv     服务商信息
     * @return 刷新订单结果
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, ShunFengIsv isv) {
        // Reads the platform's order feed and maps its latest entry onto the internal order
        // status, rider name and rider phone. Unlike the other calls, any exception here reaches
        // the caller.
        log.info("【顺丰同城】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        RefreshOrderStatusVo refreshOrderStatusVo = new RefreshOrderStatusVo();
        RefreshOrderStatusRequest request = new RefreshOrderStatusRequest();
        //如果有ownParam，说明是第三方自运力传递的顺丰shopID，使用该shopId
        if (StringUtils.isNotBlank(command.getOwnParam())) {
            request.setShopId(command.getOwnParam());
        } else {
            String shopId = parseValuationInfoGetShopId(command.getValuationInfo(), isv);
            request.setShopId(shopId);
        }
        request.setOrderId(command.getPlatOrderNo());
        request.setOrderType(OrderTypeEnum.SFORDER.value);
        request.setPushTime(DateUtil.currentSecond());
        try {
            request.setDevId(isv.getDev_id());
            log.info("【顺丰同城】-【刷新订单状态】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
            Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/listorderfeed", request);
            log.info("【顺丰同城】-【刷新订单状态】-【平台】-【响应报文】：{} -【请求报文】：{}", JSON.toJSONString(response), JSON.toJSONString(request));
            if (null != response && response.getErrorCode().equals(0) && null != response.getResult()) {
                RefreshOrderStatusResponse orderStatusResponse = JSON.parseObject(JSON.toJSONString(response.getResult()), RefreshOrderStatusResponse.class);
                List<OrderStatus> orderStatusList = orderStatusResponse.getFeed();
                // The last feed entry is taken as the current state. An empty feed makes get
                // throw, and the catch then rethrows it as JeecgBootException.
                OrderStatus orderStatus = orderStatusList.get(orderStatusList.size() - 1);
                refreshOrderStatusVo.setOrderNo(orderStatus.getSfOrderId());
                refreshOrderStatusVo.setOperatorName(orderStatus.getOperatorName());
                refreshOrderStatusVo.setOperatorPhone(orderStatus.getOperatorPhone());
                // Platform codes map onto internal statuses: 1 waits for a taker, 2 is cancelled,
                // 10 waits for pickup, 12 and 15 both mean in delivery, and 17 is completed. A
                // null code throws while unboxing.
                switch (orderStatus.getOrderStatus()) {
                    case 1:
                        refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
                        break;
                    case 2:
                        refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.CANCELLED);
                        break;
                    case 10:
                        refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.WAIT_PICKUP);
                        break;
                    case 12:
                        refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.IN_DELIVERY);
                        break;
                    case 15:
                        refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.IN_DELIVERY);
                        break;
                    case 17:
                        refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.COMPLETED);
                        break;
                    // Unlisted codes only log an error; the order number and rider fields are
                    // still returned, but orderStatus stays unset.
                    default:
                        log.error("没有对应的状态");
                        break;
                }
            }
        } catch (Exception e) {
            // The exception is wrapped and rethrown, so callers of refresh must handle failure
            // themselves instead of receiving an empty view.
            log.error("【顺丰同城】-【刷新订单状态】-获取响应失败{}", e);
            throw new JeecgBootException(e);
        }
        log.info("【顺丰同城】-【刷新订单状态】-【上层】-【响应报文】：{}", JSON.toJSONString(refreshOrderStatusVo));
        return refreshOrderStatusVo;
    }

    /**
     * 通过平台发送短信
     *
     * @param phoneNumber 电话号码
     * @param isv         服务商信息
     */
    @Override
    public void sendMessageByPlat(String phoneNumber, ShunFengIsv isv) {

    }

    /**
     * 通过平台获取OpenId
     *
     * @param command 获取OpenId所需参数
     * @param isv     服务商信息
     * @return OpenId
     */
    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, ShunFengIsv isv) {
        return null;
    }

    /**
     * 加小费
     *
     * @param command 加小费所需参数
     * @param isv     服务商信息
     * @return 结果
     */
    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, ShunFengIsv isv) {
        // Adds a tip to an existing platform order and returns whether the platform accepted it;
        // the result stays false on any failure inside the try block.
        log.info("【顺丰同城】-【加小费】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        boolean flag = false;
        AddOrderGratuityFeeRequest request = new AddOrderGratuityFeeRequest();
        //如果有ownParam，说明是第三方自运力传递的顺丰shopID，使用该shopId
        if (StringUtils.isNotBlank(command.getOwnParam())) {
            request.setShopId(command.getOwnParam());
        } else {
            String shopId = parseValuationInfoGetShopId(command.getValuationInfo(), isv);
            request.setShopId(shopId);
        }
        // The order id, order type and shop type setters on this request are named ordet, and they
        // carry the platform order number and the fixed order and shop type constants.
        request.setOrdetId(command.getPlatOrderNo());
        request.setOrdetType(OrderTypeEnum.SFORDER.value);
        request.setShopType(ShopTypeEnum.SF_SHOP.value);
        // The tip is converted outside the try block, so a null tip or a non-numeric conversion
        // result throws straight to the caller instead of returning false.
        BigDecimal tipAmount = command.getTipAmount();
        String feeText = AmountUtil.changeY2F(tipAmount.toString());
        Long feeLong = Long.parseLong(feeText);
        // The fee is parsed as a long and then narrowed to int, so values beyond the int range
        // would wrap rather than fail.
        request.setGratuityFee(feeLong.intValue());
        request.setPushTime(DateUtil.currentSecond());
        try {
            request.setDevId(isv.getDev_id());
            log.info("【顺丰同城】-【加小费】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
            Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/addordergratuityfee", request);
            log.info("【顺丰同城】-【加小费】-【平台】-【响应报文】：{} -【请求报文】：{}", JSON.toJSONString(response), JSON.toJSONString(request));
            // Acceptance is judged on error code 0 alone; unlike cancel and refresh, no result
            // body is required.
            if (null != response && response.getErrorCode().equals(0)) {
                flag = true;
            }
        } catch (Exception e) {
            log.error("【顺丰同城】-【加小费】-获取响应失败{}", e);
        }
        log.info("【顺丰同城】-【加小费】-【上层】-【响应报文】：{}", flag);
        return flag;
    }

    /**
     * 通过平台同意达达骑手取消订单
     *
     * @param command 取消订单所需参数
     * @param isv     服务商信息
     * @return 是否同意取消运单
     */
    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, ShunFengIsv isv) {
        return true;
    }

    /**
     * 通过平台获取授权信息
     *
     * @param paramJson 获取授权信息时传递的参数
     * @return 授权信息
     */
    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        return null;
    }

    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownJsonInfo) {
        // Turns the stored own-capacity binding JSON into display pairs: always two entries, the
        // platform store id and then the category id, each with a fixed label.
        ShunFengOwnBindParamVo shunFengOwnBindParamVo = JSON.parseObject(ownJsonInfo, ShunFengOwnBindParamVo.class);
        log.info("【顺丰同城】-【解析自运力授权信息】-请求报文{}", ownJsonInfo);
        List<CapacityOwnBindParamVo> list = new LinkedList<>();
        CapacityOwnBindParamVo capacityOwnBindParamVo = new CapacityOwnBindParamVo();
        capacityOwnBindParamVo.setExplain("顺丰店铺ID");
        capacityOwnBindParamVo.setValue(shunFengOwnBindParamVo.getShunFengStoreId());
        CapacityOwnBindParamVo categoryCapacityOwnBindParamVo = new CapacityOwnBindParamVo();
        categoryCapacityOwnBindParamVo.setExplain("品类信息");
        categoryCapacityOwnBindParamVo.setValue(shunFengOwnBindParamVo.getCategoryId());
        list.add(capacityOwnBindParamVo);
        list.add(categoryCapacityOwnBindParamVo);
        log.info("【顺丰同城】-【解析自运力授权信息】-响应报文{}", JSON.toJSONString(list));
        return list;
    }

    /**
     * 通过平台进行订单的预取消操作
     *
     * @param command 预取消订单所需参数
     * @param isv     服务商信息
     * @return 预取消结果
     */
    private PreCancelOrderVO preCancelOrder(PreCancelOrderCommand command, ShunFengIsv isv) {
        // Asks the platform whether an order can be cancelled and at what deduction, without
        // cancelling it. couldCancel is true only for a reply with error code 0 whose body says it
        // could cancel.
        log.info("【顺丰同城】-【预取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        PreCancelOrderRequest request = new PreCancelOrderRequest();
        //如果有ownParam，说明是第三方自运力传递的顺丰shopID，使用该shopId
        if (StringUtils.isNotBlank(command.getOwnParam())) {
            // This request uses snake_case setters and sets dev_id before the try block, but the
            // shop id is resolved the same way as in the other order calls.
            request.setShop_id(command.getOwnParam());
        } else {
            String shopId = parseValuationInfoGetShopId(command.getValuationInfo(), isv);
            request.setShop_id(shopId);
        }
        request.setDev_id(isv.getDev_id());
        request.setOrder_id(command.getOrderId());
        request.setOrder_type(OrderTypeEnum.SFORDER.value);
        request.setCancel_reason(command.getCancelReason());
        request.setPush_time(DateUtil.currentSecond());
        request.setShop_type(ShopTypeEnum.SF_SHOP.value);
        PreCancelOrderVO preCancelOrderVO = new PreCancelOrderVO();
        boolean flag = false;
        try {
            log.info("【顺丰同城】-【预取消订单】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
            Response response = HttpUtil.post(isv.getDev_id(), isv.getDev_key(), host + "/precancelorder", request);
            log.info("【顺丰同城】-【预取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}", JSON.toJSONString(response), JSON.toJSONString(request));
            if (null != response && response.getErrorCode().equals(0)) {
                PreCancelOrderResponse cancelOrderResponse = JSON.parseObject(JSON.toJSONString(response.getResult()), PreCancelOrderResponse.class);
                // A null result body makes this line throw. The catch then sets couldCancel to
                // false, the same as an explicit refusal.
                if (cancelOrderResponse.isCould_cancel()) {
                    flag = true;
                    // The deduction is set only when cancelling is allowed and a fee is present; a
                    // zero fee is still recorded, unlike the positive-only check in
                    // cancelOrderByPlat.
                    if (null != cancelOrderResponse.getDeduction_fee()) {
                        preCancelOrderVO.setDecutionFee(new BigDecimal(AmountUtil.changeF2Y(cancelOrderResponse.getDeduction_fee().longValue())));
                    }
                }
            }
            // couldCancel is written after the reply is handled, so a non-zero error code or a
            // refusal both yield false.
            preCancelOrderVO.setCouldCancel(flag);
        } catch (Exception e) {
            log.error("【顺丰同城】-【预取消订单】-获取响应失败{}", e);
            preCancelOrderVO.setCouldCancel(false);
        }
        log.info("【顺丰同城】-【预取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(preCancelOrderVO));
        return preCancelOrderVO;
    }

    /**
     * 绑定IPaoTui自运力
     *
     * @param isv     服务商信息
     * @param command 绑定所需参数
     * @return 绑定结果
     */
    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(ShunFengIsv isv, IPaoTuiBindCommand command) {
        return null;
    }
}
