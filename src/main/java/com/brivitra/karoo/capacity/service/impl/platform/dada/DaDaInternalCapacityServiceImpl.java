/*
 * Adapts the shared capacity-service workflow to one delivery platform. Each overriding method
 * turns an internal command into a platform request body, wraps it with getRequestParams, posts it
 * over HTTP to AppConstant.HOST plus an endpoint path, and maps the JSON reply back into an
 * internal result type. getRequestParams is the one place where the source id, app key, timestamp
 * and signature are attached, so every outgoing call depends on the DaDaIsv passed in. Several
 * methods first split command.getOwnParam() and overwrite the isv source id, and that must happen
 * before getRequestParams runs. Store creation and update also consult Redis to translate
 * township, area and city names before sending, while some overrides make no platform call at all.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.service.impl.platform.AbstractInternalCapacityServiceImpl;
import com.brivitra.karoo.capacity.service.impl.platform.dada.constants.AppConstant;
import com.brivitra.karoo.capacity.service.impl.platform.dada.request.AddAfterQueryRequestBody;
import com.brivitra.karoo.capacity.service.impl.platform.dada.request.AddShopRequestBody;
import com.brivitra.karoo.capacity.service.impl.platform.dada.request.AddTipRequestBody;
import com.brivitra.karoo.capacity.service.impl.platform.dada.request.BalanceQueryRequestBody;
import com.brivitra.karoo.capacity.service.impl.platform.dada.request.CancelOrderRequestBody;
import com.brivitra.karoo.capacity.service.impl.platform.dada.request.MessageConfirmRequestBody;
import com.brivitra.karoo.capacity.service.impl.platform.dada.request.QueryDeliverFeeRequestBody;
import com.brivitra.karoo.capacity.service.impl.platform.dada.request.QueryOrderDetailRequestBody;
import com.brivitra.karoo.capacity.service.impl.platform.dada.request.UpdateShopRequestBody;
import com.brivitra.karoo.capacity.service.impl.platform.dada.response.AddAfterQueryResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dada.response.AddShopResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dada.response.AddTipResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dada.response.BalanceQueryResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dada.response.CancelOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dada.response.MessageConfirmResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dada.response.QueryDeliverFeeResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dada.response.QueryOrderDetailResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dada.response.SearchCancelReasonResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dada.response.UpdateShopResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dada.util.HttpClientUtil;
import com.brivitra.karoo.capacity.service.impl.platform.dada.util.SignUtil;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.AddShopResVo;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.BalanceQueryVo;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.CancelOrderVo;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.CancelReasonVo;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.DaDaCityVo;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.FailedAddShopVo;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.OrderDetailVo;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.QueryOrderValuationVo;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.RiderCancelOrderVo;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.SuccessAddShopVo;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityAddStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.CapacityUpdateStoreVo;
import com.brivitra.karoo.capacity.vo.CostDetailVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.DaDaOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiBindVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.CapacityCancelReasonCommonEnum;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityOrderStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service bean whose type parameter ties the parent's template methods to DaDaIsv.
 * parseIsvByPlat builds that object from JSON, and getRequestParams reads its source id and app
 * key for every request.
 */
@Service
public class DaDaInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<DaDaIsv> {

    private static final Logger log = LoggerFactory.getLogger(DaDaInternalCapacityServiceImpl.class);

    /**
     * Redis access used only for the name-mapping lookups in createStoreByPlat and
     * updateStoreByPlat. Keys are the prefix CAPACITY:CREATE:STORE:DADA: followed by TOWNSHIP,
     * AREA or CITY and then the raw name taken from the command.
     */
    @Autowired
    private RedisUtil redisUtil;


    /**
     * Registers one store with the platform. The request is a JSON array holding a single
     * AddShopRequestBody, and only the first entry of the reply's success or failed list is read.
     * The internal store number goes out as originShopId, and the originShopId echoed in the first
     * success entry becomes platStoreNo; updateStoreByPlat sends command.getPlatStoreNo() in that
     * same field.
     */
    @Override
    protected CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, DaDaIsv isv) {
        log.info("【达达】-【创建门店】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CapacityAddStoreVo addStoreVo = new CapacityAddStoreVo();
        addStoreVo.setStoreNo(command.getStoreNo());

        List<AddShopRequestBody> bodies = new ArrayList<>();
        AddShopRequestBody body = new AddShopRequestBody();
        body.setOriginShopId(command.getStoreNo());
        body.setStationName(command.getStoreName());

        //依次按乡镇、区县、城市从缓存中查找达达的城市和区域名称
        String cityName = command.getCityName();
        String areaName = command.getAreaName();
        // The first cache hit wins. A township or area hit is JSON parsed into DaDaCityVo and
        // replaces both names; a city hit is a plain string and replaces only the city name. If
        // getTownship() is null, string concatenation makes the key end in "null", so that lookup
        // misses and the search falls through.
        Object townShip = redisUtil.get("CAPACITY:CREATE:STORE:DADA:TOWNSHIP:" + command.getTownship());
        if(townShip != null) {
            final DaDaCityVo daDaCityVo = JSON.parseObject(townShip.toString(), DaDaCityVo.class);
            cityName = daDaCityVo.getCity();
            areaName = daDaCityVo.getArea();
        }else {
            // This key uses the incoming area name, not the township, so two stores in different
            // townships of the same area share this mapping.
            Object area = redisUtil.get("CAPACITY:CREATE:STORE:DADA:AREA:" + command.getAreaName());
            if(area != null) {
                final DaDaCityVo daDaCityVo = JSON.parseObject(area.toString(), DaDaCityVo.class);
                cityName = daDaCityVo.getCity();
                areaName = daDaCityVo.getArea();
            }else{
                // Reached only when neither the township nor the area is cached. The city key uses
                // the incoming city name, and a miss leaves the command's city name unchanged.
                Object city = redisUtil.get("CAPACITY:CREATE:STORE:DADA:CITY:" + command.getCityName());
                if(city != null) {
                    cityName = city.toString();
                }

                // An area name that is the literal text "[]" is swapped for the township. For
                // example, area "[]" with township "Y" sends area "Y". Any other area name, null
                // included, is sent unchanged.
                if("[]".equals(areaName)) {
                    areaName = command.getTownship();
                }
            }

        }
        body.setCityName(cityName);
        body.setAreaName(areaName);
        body.setStationAddress(command.getAddress());
        // Category, longitude and latitude are parsed before the try block, so non-numeric text
        // throws NumberFormatException to the caller instead of giving a FAIL result. Empty or
        // null strings just leave the field unset.
        if(StringUtils.isNotEmpty(command.getCategory())) {
            body.setBusiness(Integer.parseInt(command.getCategory()));
        }
        if(StringUtils.isNotEmpty(command.getLongitude())) {
            body.setLng(Double.valueOf(command.getLongitude()));
        }
        if(StringUtils.isNotEmpty(command.getLatitude())) {
            body.setLat(Double.valueOf(command.getLatitude()));
        }
        body.setContactName(command.getContactName());
        body.setPhone(command.getContactPhone());
        bodies.add(body);
        // Even a single store is sent as an array, e.g. [{...}]. That array JSON becomes the body
        // field that getRequestParams signs.
        String requestParams = getRequestParams(isv, JSON.toJSONString(bodies));
        try{
            log.info("【达达】-【创建门店】【平台】-【请求报文】：{}", requestParams);
            String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.SHOP_ADD_URL, requestParams);
            log.info("【达达】-【创建门店】-【平台】-【响应报文】：{} -【请求报文】：{}", result, requestParams);
            // An empty response skips all mapping, so the store status stays whatever a new
            // CapacityAddStoreVo starts with.
            if(StringUtils.isNotEmpty(result)) {
                AddShopResponse response = JSON.parseObject(result, AddShopResponse.class);
                AddShopResVo addShopResVo = response.getResult();
                // On a success flag, SUCCESS is set only when the success list has entries. A
                // success reply with an empty list leaves both status and platStoreNo unset.
                if(response.isSuccess()){
                    if(addShopResVo != null && !CollectionUtils.isEmpty(addShopResVo.getSuccessList())) {
                        addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);
                        SuccessAddShopVo successAddShopVo = addShopResVo.getSuccessList().get(0);
                        addStoreVo.setPlatStoreNo(successAddShopVo.getOriginShopId());
                    }
                }else{
                    // The top-level message is set first and then overwritten by the first failed
                    // entry's message when the failed list is non-empty, so the per-store reason
                    // takes precedence.
                    addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                    addStoreVo.setErrorMessage(response.getMsg());
                    if(addShopResVo !=  null && !CollectionUtils.isEmpty(addShopResVo.getFailedList())) {
                        addStoreVo.setErrorMessage(addShopResVo.getFailedList().get(0).getMsg());
                    }
                }
            }
        }catch (Exception e){
            // Network and parse errors inside the try become a FAIL result carrying the exception
            // message instead of propagating.
            e.printStackTrace();
            addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            addStoreVo.setErrorMessage(e.getMessage());
        }
        log.info("【达达】-【创建门店】-【上层】-【响应报文】：{}", JSON.toJSONString(addStoreVo));
        return addStoreVo;
    }

    /**
     * Updates a store identified by command.getPlatStoreNo(). Unlike creation, the body is a
     * single object rather than an array. The result starts as SUCCESS and is only downgraded on
     * an explicit failure reply or an exception, so an empty response counts as success.
     */
    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, DaDaIsv isv) {
        log.info("【达达】-【更新门店】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CapacityUpdateStoreVo capacityUpdateStoreVo = new CapacityUpdateStoreVo();
        capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);
        UpdateShopRequestBody body = new UpdateShopRequestBody();
        body.setOriginShopId(command.getPlatStoreNo());
        body.setStationName(command.getStoreName());
        body.setStationAddress(command.getAddress());
        if(StringUtils.isNotEmpty(command.getCategory())) {
            body.setBusiness(Integer.parseInt(command.getCategory()));
        }
        if(StringUtils.isNotEmpty(command.getLongitude())) {
            body.setLng(Double.valueOf(command.getLongitude()));
        }
        if(StringUtils.isNotEmpty(command.getLatitude())) {
            body.setLat(Double.valueOf(command.getLatitude()));
        }
        body.setContactName(command.getContactName());
        body.setPhone(command.getContactPhone());

        //依次按乡镇、区县、城市从缓存中查找达达的城市和区域名称
        String cityName = command.getCityName();
        String areaName = command.getAreaName();
        // Same township, area and city cache lookup as in createStoreByPlat. The two copies must
        // be kept in step when key formats or the "[]" handling change.
        Object townShip = redisUtil.get("CAPACITY:CREATE:STORE:DADA:TOWNSHIP:" + command.getTownship());
        if(townShip != null) {
            final DaDaCityVo daDaCityVo = JSON.parseObject(townShip.toString(), DaDaCityVo.class);
            cityName = daDaCityVo.getCity();
            areaName = daDaCityVo.getArea();
        }else {
            Object area = redisUtil.get("CAPACITY:CREATE:STORE:DADA:AREA:" + command.getAreaName());
            if(area != null) {
                final DaDaCityVo daDaCityVo = JSON.parseObject(area.toString(), DaDaCityVo.class);
                cityName = daDaCityVo.getCity();
                areaName = daDaCityVo.getArea();
            }else{
                Object city = redisUtil.get("CAPACITY:CREATE:STORE:DADA:CITY:" + command.getCityName());
                if(city != null) {
                    cityName = city.toString();
                }

                if("[]".equals(areaName)) {
                    areaName = command.getTownship();
                }
            }

        }
        body.setCityName(cityName);
        body.setAreaName(areaName);

        String requestParams = getRequestParams(isv, JSON.toJSONString(body));
        try {
            log.info("【达达】-【更新门店】-【平台】-【请求报文】：{}", requestParams);
            String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.SHOP_UPDATE_URL, requestParams);
            log.info("【达达】-【更新门店】-【平台】-【响应报文】：{} -【请求报文】：{}", result, requestParams);
            if(StringUtils.isNotEmpty(result)) {
                UpdateShopResponse response = JSON.parseObject(result, UpdateShopResponse.class);
                // A non-success reply whose code is "2406" is still left as SUCCESS. Every other
                // non-success reply sets FAIL with the platform message.
                if(!response.isSuccess() && !"2406".equals(response.getCode())) {
                    log.info("【达达】-【修改门店】-失败！-【原因】：{}",response.getMsg());
                    capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                    capacityUpdateStoreVo.setErrorMessage(response.getMsg());
                }
            }
        }catch (Exception e) {
            // Exceptions become FAIL with the exception message. The number parsing above runs
            // before this try block and is not covered by it.
            e.printStackTrace();
            log.info("【达达】-【更新门店】-失败！-【原因】：{}",e.getMessage());
            capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            capacityUpdateStoreVo.setErrorMessage(e.getMessage());
        }
        log.info("【达达】-【更新门店】-【上层】-【响应报文】：{}", JSON.toJSONString(capacityUpdateStoreVo));
        return capacityUpdateStoreVo;
    }

    /**
     * Makes no platform call and returns null as the store status.
     */
    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, DaDaIsv isv) {
        return null;
    }

    /**
     * Quotes a delivery fee without creating an order, using the same fee-query endpoint that
     * createOrderByPlat calls before placing one. There is no try/catch here, so HTTP, parse and
     * number-format exceptions reach the caller. An empty or non-success reply returns a result
     * with only the empty cost-detail list set.
     */
    @Override
    protected InternalValuationResult valuationByPlat(InterValuationCommand command, DaDaIsv isv) {
        log.info("【达达】-【计价】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        InternalValuationResult valuationResult = new InternalValuationResult();
        List<CostDetailVo> costDetailVos = new ArrayList<>();

        QueryDeliverFeeRequestBody body = new QueryDeliverFeeRequestBody();
        // When present, ownParam must have the form "shopNo,sourceId". For example, "S1,77" sends
        // shop S1 and switches the isv to source id 77 before signing. Any other part count sets
        // neither value and leaves shopNo unset. Without ownParam, the shop id comes from the
        // command.
        if(StringUtils.isNotEmpty(command.getOwnParam())) {
            String[] split = command.getOwnParam().split(",");
            if(split.length == 2) {
                isv.setSourceId(split[1]);
                body.setShopNo(split[0]);
            }
        }else{
            body.setShopNo(command.getShopId());
        }
        // Each quote gets a new origin id from the inherited sequenceGenerator, whereas
        // createOrderByPlat sends the real order number in this field.
        body.setOriginId(sequenceGenerator.getCustomerOrderNumber());
        body.setCityCode(command.getSendCityCode());
        // A null or zero original price is replaced by 21. compareTo is used, so 0.00 also counts
        // as zero. Other prices are sent as double, e.g. 35.50 becomes 35.5.
        if(null == command.getOriginalPrice() || command.getOriginalPrice().compareTo(BigDecimal.ZERO) == 0) {
            body.setCargoPrice(Double.valueOf("21"));
        }else {
            body.setCargoPrice(command.getOriginalPrice().doubleValue());
        }
        body.setIsPrepay(0);
        body.setReceiverName(command.getReceiverName());
        body.setReceiverAddress(command.getReceiverAddress());
        // The quote's callback URL has no capacity-id suffix, unlike the one built in
        // createOrderByPlat.
        body.setCallback(AppConstant.ORDER_CALLBACK_URL + "/dada/order-callback");
        // Receiver coordinates are required: a null value makes Double.valueOf throw before any
        // request is sent.
        body.setReceiverLat(Double.valueOf(command.getReceiverLat()));
        body.setReceiverLng(Double.valueOf(command.getReceiverLng()));

        if(StringUtils.isNotEmpty(command.getReceiverPhone())){
            // Every '#' in the phone is replaced by ',', e.g. "100#5" becomes "100,5".
            body.setReceiverPhone(command.getReceiverPhone().replace("#", ","));
        }
        // The tip goes into the quote body here and is also added to the returned total locally
        // further down.
        if(command.getTipAmount() != null) {
            body.setTips(command.getTipAmount().doubleValue());
        }
        if(StringUtils.isNotEmpty(command.getCategoryCode())) {
            body.setCargoType(Integer.valueOf(command.getCategoryCode()));
        }
        // intValue truncates first, then the value is divided by 1000 to two decimals with
        // HALF_UP. For example, 1234 gives "1.23" and 1235 gives "1.24". Null, or an intValue of 0
        // or below, sends "1".
        if(command.getGoodsWeight() != null && command.getGoodsWeight().intValue() > 0) {
            body.setCargoWeight(new BigDecimal(command.getGoodsWeight().intValue()).divide(new BigDecimal("1000"), 2, RoundingMode.HALF_UP).toString());
        }else {
            body.setCargoWeight("1");
        }
        String requestParams = getRequestParams(isv, JSON.toJSONString(body));
        log.info("【达达】-【计价】-【平台】-【请求报文】：{}", requestParams);
        String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.ORDER_VALUATION, requestParams);
        log.info("【达达】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}", result, requestParams);
        if(StringUtils.isNotEmpty(result)) {
            QueryDeliverFeeResponse response = JSON.parseObject(result, QueryDeliverFeeResponse.class);
            if(response.isSuccess()) {
                QueryOrderValuationVo orderValuationVo = response.getResult();
                BigDecimal totalAmount = new BigDecimal("0.00");
                // The fee field depends on ownParam. With ownParam, fee becomes the total and
                // couponFee is only recorded as a cost-detail line, not subtracted. Without it,
                // deliverFee is used. A missing field leaves the total at 0.00.
                if(StringUtils.isNotEmpty(command.getOwnParam())) {
                    if(orderValuationVo.getFee() != null){
                        totalAmount = new BigDecimal(orderValuationVo.getFee());
                        if(orderValuationVo.getCouponFee() != null) {
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setExplain("达达自运力优惠券金额");
                            costDetailVo.setAmount(new BigDecimal(orderValuationVo.getCouponFee()));
                            costDetailVos.add(costDetailVo);
                        }
                    }
                }else {
                    if(orderValuationVo.getDeliverFee() != null) {
                        totalAmount = new BigDecimal(orderValuationVo.getDeliverFee());
                    }
                }
                // A positive tip is added on top of the platform fee, e.g. fee 12.5 and tip 3.00
                // give 15.50.
                if(command.getTipAmount() != null && command.getTipAmount().compareTo(new BigDecimal("0.00")) > 0) {
                    totalAmount = totalAmount.add(command.getTipAmount());
                }
                valuationResult.setTotalAmount(totalAmount);
                // Distance is turned into text by concatenation, with no unit or scale change.
                valuationResult.setTotalDistance(orderValuationVo.getDistance() +"");
            }
        }
        // The cost-detail list is set on every normal return, so a failed quote still yields an
        // empty list rather than none.
        valuationResult.setCostDetailVos(costDetailVos);
        log.info("【达达】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));
        return valuationResult;
    }

    /**
     * Places an order in up to three sequential calls. The first is a fee query that returns a
     * deliveryNo, the second confirms that deliveryNo as an order, and the third, only for a
     * positive tip, adds the tip. Each step runs only after the previous one succeeded. Each
     * failing step maps to ERROR_ORDER with its own reason.
     */
    @Override
    protected CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, DaDaIsv isv) {
        log.info("【达达】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CreateOrderVo createOrderVo = new CreateOrderVo();
        createOrderVo.setCapacityId(command.getCapacityId());
        //下单前计算运费接口
        QueryDeliverFeeRequestBody body = new QueryDeliverFeeRequestBody();

        // Same ownParam split as in valuationByPlat. The source id must be set here, before the
        // three getRequestParams calls below, because each of them signs with the isv's current
        // source id.
        if(StringUtils.isNotEmpty(command.getOwnParam())) {
            String[] split = command.getOwnParam().split(",");
            if(split.length == 2) {
                isv.setSourceId(split[1]);
                body.setShopNo(split[0]);
            }
        }else{
            body.setShopNo(command.getShopId());
        }

        // The real order number is the origin id here, and the add-tip call below refers to the
        // order by this same number.
        body.setOriginId(command.getOrderNo());
        body.setCityCode(command.getCityCode());
        if(null == command.getOriginalPrice() || command.getOriginalPrice().compareTo(BigDecimal.ZERO) == 0) {
            body.setCargoPrice(Double.valueOf("21"));
        }else {
            body.setCargoPrice(command.getOriginalPrice().doubleValue());
        }

        body.setIsPrepay(0);
        body.setReceiverName(command.getReceiverName());
        body.setReceiverAddress(command.getReceiverAddress());
        // The callback path ends with the capacity id, e.g. capacity 7 gives
        // .../dada/order-callback/7.
        body.setCallback(AppConstant.ORDER_CALLBACK_URL+"/dada/order-callback"+"/"+command.getCapacityId());
        body.setReceiverLat(Double.valueOf(command.getReceiverLat()));
        body.setReceiverLng(Double.valueOf(command.getReceiverLng()));
        // The mark number is the demand-platform text followed by the pick-up number, e.g. "P" and
        // "12" give "P12". It is skipped unless both are non-empty.
        if(StringUtils.isNotEmpty(command.getDeliveryDemandPlatform()) && StringUtils.isNotEmpty(command.getPickUpNumber())) {
            body.setOriginMarkNo(command.getDeliveryDemandPlatform() + command.getPickUpNumber());
        }

        if(StringUtils.isNotEmpty(command.getReceiverPhone())){
            body.setReceiverPhone(command.getReceiverPhone().replace("#", ","));
        }

        if(command.getTipAmount() != null) {
            body.setTips(command.getTipAmount().doubleValue());
        }

        if(StringUtils.isNotEmpty(command.getCategoryCode())) {
            body.setCargoType(Integer.valueOf(command.getCategoryCode()));
        }

        if(command.getGoodsWeight() != null && command.getGoodsWeight().intValue() > 0) {
            body.setCargoWeight(new BigDecimal(command.getGoodsWeight().intValue()).divide(new BigDecimal("1000"), 2, RoundingMode.HALF_UP).toString());
        }else {
            body.setCargoWeight("1");
        }

        String requestParams = getRequestParams(isv, JSON.toJSONString(body));
        log.info("【达达】-【下单前计价】-【平台】-【请求报文】：{}", requestParams);
        String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.ORDER_VALUATION, requestParams);
        log.info("【达达】-【下单前计价】-【平台】-【响应报文】：{} -【请求报文】：{}", result, requestParams);
        if(StringUtils.isNotEmpty(result)) {
            QueryDeliverFeeResponse response = JSON.parseObject(result, QueryDeliverFeeResponse.class);
            if(response.isSuccess()) {
                QueryOrderValuationVo orderValuationVo = response.getResult();
                // The deliveryNo from the quote is the only input to the confirm call, so no order
                // is placed without a successful quote.
                String deliveryNo = orderValuationVo.getDeliveryNo();

                AddAfterQueryRequestBody addAfterQueryRequestBody = new AddAfterQueryRequestBody();
                addAfterQueryRequestBody.setDeliveryNo(deliveryNo);
                String addOrderParam = getRequestParams(isv, JSON.toJSONString(addAfterQueryRequestBody));
                log.info("【达达】-【查询运费后发单】-【平台】-【请求报文】：{}", addOrderParam);
                String orderResult = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.ORDER_VALUATION_AFTER, addOrderParam);
                log.info("【达达】-【查询运费后发单】-【平台】-【响应报文】：{} -【请求报文】：{}", orderResult, addOrderParam);
                if(StringUtils.isNotEmpty(orderResult)) {
                    AddAfterQueryResponse addAfterQueryResponse = JSON.parseObject(orderResult, AddAfterQueryResponse.class);
                    if(addAfterQueryResponse.isSuccess()) {
                        createOrderVo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
                        // The internal capacity order id is built locally rather than read from
                        // the reply, e.g. capacity 7 and order "A100" give "DADA_7_A100".
                        createOrderVo.setCapacityOrderId("DADA" +"_"+ command.getCapacityId() +"_"+ command.getOrderNo());

                        // The tip is sent only after the order exists. Its scale is cut to one
                        // decimal with ROUND_DOWN, e.g. 5.67 becomes 5.6. The add-tip reply is
                        // only logged, so a failed tip still leaves the status WAIT_ORDER_TAKING.
                        if(command.getTipAmount() != null && command.getTipAmount().compareTo(new BigDecimal("0.00")) > 0) {
                            AddTipRequestBody addTipRequestBody = new AddTipRequestBody();
                            addTipRequestBody.setCityCode(command.getCityCode());
                            addTipRequestBody.setOrderId(command.getOrderNo());
                            addTipRequestBody.setTips(command.getTipAmount().setScale(1, BigDecimal.ROUND_DOWN).floatValue());
                            String addTipParam = getRequestParams(isv, JSON.toJSONString(addTipRequestBody));
                            log.info("【达达】-【下单后立即增加小费】-【平台】-【请求报文】：{}", addTipParam);
                            String addTipResult = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.ADD_TIPS, addTipParam);
                            log.info("【达达】-【下单后立即增加小费】-【平台】-【响应报文】：{} -【请求报文】：{}", addTipResult, addTipParam);
                        }
                    }else{
                        createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                        createOrderVo.setFailSendReason(addAfterQueryResponse.getMsg());
                    }
                } else {
                    // An empty confirm reply gets a fixed message, while the quote failures below
                    // get the platform message or a different fixed text, so the reason shows
                    // which step failed.
                    createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                    createOrderVo.setFailSendReason("下单异常");
                }
            }else{
                createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                createOrderVo.setFailSendReason(response.getMsg());
            }
        }else{
            createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
            createOrderVo.setFailSendReason("下单前计价异常");
        }
        log.info("【达达】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(createOrderVo));
        return createOrderVo;
    }

    /**
     * Sends an empty balance body and returns the deliver balance at two decimals. It returns null
     * when the reply is empty, unsuccessful or has no balance, so callers must tell null apart
     * from zero.
     */
    @Override
    protected BigDecimal queryAccountBalanceByPlat(DaDaIsv isv) {
        log.info("【达达】-【查询账户余额】-【上层】-【请求报文】：{}", JSON.toJSONString(isv));
        BalanceQueryRequestBody body = new BalanceQueryRequestBody();
        String requestParams = getRequestParams(isv, JSON.toJSONString(body));
        log.info("【达达】-【查询账户余额】-【平台】-【请求报文】：{}", requestParams);
        String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.BALANCE_QUERY, requestParams);
        log.info("【达达】-【查询账户余额】-【平台】-【响应报文】：{} -【请求报文】：{}", result, requestParams);
        BigDecimal balance = null;
        if(StringUtils.isNotEmpty(result)) {
            BalanceQueryResponse response = JSON.parseObject(result, BalanceQueryResponse.class);
            if(response.isSuccess()) {
                BalanceQueryVo balanceQueryVo = response.getResult();
                if(balanceQueryVo != null) {
                    if(balanceQueryVo.getDeliverBalance() != null) {
                        // Zero in any scale, e.g. 0.000, returns 0.00. Other values round HALF_UP,
                        // e.g. 12.345 becomes 12.35.
                        if(balanceQueryVo.getDeliverBalance().compareTo(new BigDecimal(0)) == 0) {
                            balance = new BigDecimal("0.00");
                        }else {
                            balance = balanceQueryVo.getDeliverBalance().setScale(2, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                }
            }
        }
        log.info("【达达】-【查询账户余额】-【上层】-【响应报文】：{}", balance);
        return balance;
    }

    /**
     * Reads rider coordinates from the order-detail endpoint that refreshOrderStatusByPlat also
     * uses, keyed by order number. Only the source-id half of ownParam is used; the shop half is
     * ignored. An empty or failed reply returns a FindRiderLocationVo with no coordinates set.
     */
    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, DaDaIsv isv) {
        log.info("【达达】-【查询骑手位置】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        FindRiderLocationVo riderLocationVo = new FindRiderLocationVo();

        QueryOrderDetailRequestBody body = new QueryOrderDetailRequestBody();
        if(StringUtils.isNotEmpty(command.getOwnParam())) {
            String[] split = command.getOwnParam().split(",");
            if(split.length == 2) {
                isv.setSourceId(split[1]);
            }
        }

        body.setOrderId(command.getOrderNo());
        String requestParams = getRequestParams(isv, JSON.toJSONString(body));
        log.info("【达达】-【查询骑手位置】-【平台】-【请求报文】：{}", requestParams);
        String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.ORDER_QUERY_URL, requestParams);
        log.info("【达达】-【查询骑手位置】-【平台】-【响应报文】：{} -【请求报文】：{}", result, requestParams);
        if(StringUtils.isNotEmpty(result)) {
            QueryOrderDetailResponse response = JSON.parseObject(result, QueryOrderDetailResponse.class);
            if(response.isSuccess()) {
                OrderDetailVo orderDetailVo = response.getResult();
                riderLocationVo.setIng(orderDetailVo.getTransporterLng());
                riderLocationVo.setLat(orderDetailVo.getTransporterLat());
            }
        }
        log.info("【达达】-【查询骑手位置】-【上层】-【响应报文】：{}", JSON.toJSONString(riderLocationVo));
        return riderLocationVo;
    }

    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.DADA;
    }

    /**
     * Null or empty JSON gives null. Otherwise fastjson maps fields by name into DaDaIsv, which
     * getRequestParams later reads.
     */
    @Override
    protected DaDaIsv parseIsvByPlat(String jsonParam) {
        if(StringUtils.isNotEmpty(jsonParam)) {
            return JSON.parseObject(jsonParam,DaDaIsv.class);
        }
        return null;
    }

    /**
     * No authorization URL is built for this platform; null is returned.
     */
    @Override
    protected String getAuthUrlByPlat(DaDaIsv isv, Long storeId, Long capacityId, Long customerId) {
        return null;
    }

    /**
     * Cancels by order number and reports success plus any deduction fee. The result starts as
     * unsuccessful, so an empty or failed reply returns isSuccess false. Exceptions from the HTTP
     * call are not caught here.
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, DaDaIsv isv) {
        log.info("【达达】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        OrderCancelVo orderCancelVo = new OrderCancelVo();
        orderCancelVo.setIsSuccess(false);
        CancelOrderRequestBody body = new CancelOrderRequestBody();
        if(StringUtils.isNotEmpty(command.getOwnParam())) {
            String[] split = command.getOwnParam().split(",");
            if(split.length == 2) {
                isv.setSourceId(split[1]);
            }
        }
        body.setOrderId(command.getOrderNo());
        // The enum's code text is parsed into the integer reason id, so a non-numeric code throws.
        // The fallback uses both the code and the reason text of DADA_05.
        if(command.getCommonEnum() != null) {
            body.setCancelReasonId(Integer.parseInt(command.getCommonEnum().code));
            body.setCancelReason(command.getCommonEnum().reason);
        }else{//未指定取消原因时使用默认原因
            body.setCancelReasonId(Integer.parseInt(CapacityCancelReasonCommonEnum.DADA_05.code));
            body.setCancelReason(CapacityCancelReasonCommonEnum.DADA_05.reason);
        }

        String requestParams = getRequestParams(isv, JSON.toJSONString(body));
        log.info("【达达】-【取消订单】-【平台】-【请求报文】：{}", requestParams);
        String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.ORDER_CANCEL_URL, requestParams);
        log.info("【达达】-【取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}", result, requestParams);
        if(StringUtils.isNotEmpty(result)) {
            CancelOrderResponse response = JSON.parseObject(result, CancelOrderResponse.class);
            if(response.isSuccess()) {
                CancelOrderVo cancelOrderVo = response.getResult();
                orderCancelVo.setIsSuccess(true);
                // deductFee is converted to BigDecimal only when present; otherwise the deduction
                // stays unset.
                if(cancelOrderVo.getDeductFee() != null) {
                    orderCancelVo.setDeductFee(new BigDecimal(cancelOrderVo.getDeductFee()));
                }
            }
        }
        log.info("【达达】-【取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(orderCancelVo));
        return orderCancelVo;
    }

    /**
     * Pulls the order detail and maps platform status, fees and rider contact into
     * RefreshOrderStatusVo. The order number is set even when the call fails, so callers can still
     * match the result.
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, DaDaIsv isv) {
        log.info("【达达】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        RefreshOrderStatusVo orderStatusVo = new RefreshOrderStatusVo();
        orderStatusVo.setOrderNo(command.getOrderNo());

        QueryOrderDetailRequestBody body = new QueryOrderDetailRequestBody();
        if(StringUtils.isNotEmpty(command.getOwnParam())) {
            String[] split = command.getOwnParam().split(",");
            if(split.length == 2) {
                isv.setSourceId(split[1]);
            }
        }
        body.setOrderId(command.getOrderNo());
        String requestParams = getRequestParams(isv, JSON.toJSONString(body));
        log.info("【达达】-【刷新订单状态】-【平台】-【请求报文】：{}", requestParams);
        String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.ORDER_QUERY_URL, requestParams);
        log.info("【达达】-【刷新订单状态】-【平台】-【响应报文】：{} -【请求报文】：{}", result, requestParams);
        if(StringUtils.isNotEmpty(result)) {
            QueryOrderDetailResponse response = JSON.parseObject(result, QueryOrderDetailResponse.class);
            if(response.isSuccess()) {
                OrderDetailVo orderDetailVo = response.getResult();
                if(orderDetailVo.getStatusCode() != null) {
                    // The status code is turned into text and looked up together with this
                    // platform's CapacityTypeEnum id. An unknown code logs an error and leaves the
                    // status unset, while amounts and rider data are still filled.
                    CapacityOrderStatusEnum convert = CapacityOrderStatusEnum.convert(orderDetailVo.getStatusCode() + "", getCapacityType().id);
                    if(convert != null) {
                        orderStatusVo.setOrderStatus(convert.orderStatusEnum);
                    }else{
                        log.error("平台订单状态异常，请检查！");
                    }

                }

                // Follows the same ownParam rule as valuationByPlat: actualFee with ownParam,
                // deliveryFee without. couponFee becomes the discount in both branches. A missing
                // fee leaves the amount at 0.00.
                BigDecimal orderAmount = new BigDecimal("0.00");
                if(StringUtils.isNotEmpty(command.getOwnParam())) {
                    if(orderDetailVo.getActualFee() != null) {
                        orderAmount = new BigDecimal(orderDetailVo.getActualFee());
                    }
                    if(orderDetailVo.getCouponFee() != null) {
                        orderStatusVo.setDiscountAmount(new BigDecimal(orderDetailVo.getCouponFee()));
                    }
                }else{
                    if(orderDetailVo.getDeliveryFee() != null) {
                        orderAmount = new BigDecimal(orderDetailVo.getDeliveryFee());
                    }
                    if(orderDetailVo.getCouponFee() != null) {
                        orderStatusVo.setDiscountAmount(new BigDecimal(orderDetailVo.getCouponFee()));
                    }
                }
                orderStatusVo.setOrderAmount(orderAmount);
                // Rider name and phone are copied as given, null included.
                orderStatusVo.setOperatorName(orderDetailVo.getTransporterName());
                orderStatusVo.setOperatorPhone(orderDetailVo.getTransporterPhone());
            }
        }

        log.info("【达达】-【刷新订单状态】-【上层】-【响应报文】：{}", JSON.toJSONString(orderStatusVo));
        return orderStatusVo;
    }

    /**
     * No message is sent; the body is empty.
     */
    @Override
    public void sendMessageByPlat(String phoneNumber, DaDaIsv isv) {

    }

    /**
     * No open id is fetched; null is returned.
     */
    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, DaDaIsv isv) {
        return null;
    }

    /**
     * Adds a tip to an existing order. The tip is sent as a float with no rounding, unlike the
     * one-decimal ROUND_DOWN in createOrderByPlat. getTipAmount() must be non-null because it is
     * used without a check. Returns true only on a successful reply.
     */
    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, DaDaIsv isv) {
        log.info("【达达】-【增加小费】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        AddTipRequestBody body = new AddTipRequestBody();
        if(StringUtils.isNotEmpty(command.getOwnParam())) {
            String[] split = command.getOwnParam().split(",");
            if(split.length == 2) {
                isv.setSourceId(split[1]);
            }
        }
        body.setCityCode(command.getCityCode());
        body.setOrderId(command.getOrderNo());
        body.setTips(command.getTipAmount().floatValue());
        body.setInfo(command.getNote());

        String requestParams = getRequestParams(isv, JSON.toJSONString(body));
        log.info("【达达】-【增加小费】-【平台】-【请求报文】：{}", requestParams);
        String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.ADD_TIPS, requestParams);
        log.info("【达达】-【增加小费】-【平台】-【响应报文】：{} -【请求报文】：{}", result, requestParams);
        boolean isSuccess = false;
        if(StringUtils.isNotEmpty(result)) {
            AddTipResponse response = JSON.parseObject(result, AddTipResponse.class);
            if(response.isSuccess()) {
                isSuccess = true;
            }
        }
        log.info("【达达】-【增加小费】-【上层】-【响应报文】：{}", isSuccess);
        return isSuccess;
    }

    /**
     * Turns the stored own-capacity JSON into three display rows in fixed order: merchant id,
     * company name and store number. The parsed object is used without a null check, and the
     * LinkedList keeps the insertion order for display.
     */
    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownJsonInfo) {
        DaDaOwnBindParamVo daDaOwnBindParamVo = JSONObject.parseObject(ownJsonInfo, DaDaOwnBindParamVo.class);
        List<CapacityOwnBindParamVo> list = new LinkedList<>();
        CapacityOwnBindParamVo capacityOwnBindParamVo = new CapacityOwnBindParamVo();
        capacityOwnBindParamVo.setExplain("商户ID");
        capacityOwnBindParamVo.setValue(daDaOwnBindParamVo.getDaDaMerchantId());
        CapacityOwnBindParamVo capacityOwnBindParamVo1 = new CapacityOwnBindParamVo();
        capacityOwnBindParamVo1.setExplain("企业名称");
        capacityOwnBindParamVo1.setValue(daDaOwnBindParamVo.getFirmName());
        CapacityOwnBindParamVo capacityOwnBindParamVo2 = new CapacityOwnBindParamVo();
        capacityOwnBindParamVo2.setExplain("门店编号");
        capacityOwnBindParamVo2.setValue(daDaOwnBindParamVo.getDaDaStoreId());
        list.add(capacityOwnBindParamVo);
        list.add(capacityOwnBindParamVo1);
        list.add(capacityOwnBindParamVo2);
        return list;
    }

    /**
     * Answers a rider's cancel request through the message-confirm endpoint. The order id and
     * confirm flag are serialized to a JSON string that is placed inside messageBody, so JSON is
     * nested as text inside the outer body. messageType is fixed at 1. Returns true only on a
     * successful reply.
     */
    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, DaDaIsv isv) {
        log.info("【达达】-【骑手取消订单确认】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        MessageConfirmRequestBody requestBody = new MessageConfirmRequestBody();
        if(StringUtils.isNotEmpty(command.getOwnParam())) {
            String[] split = command.getOwnParam().split(",");
            if(split.length == 2) {
                isv.setSourceId(split[1]);
            }
        }
        requestBody.setMessageType(1);
        RiderCancelOrderVo riderCancelOrderVo = new RiderCancelOrderVo();
        riderCancelOrderVo.setOrderId(command.getOrderId());
        riderCancelOrderVo.setIsConfirm(command.getIsConfirm());
        requestBody.setMessageBody(JSON.toJSONString(riderCancelOrderVo));

        String requestParams = getRequestParams(isv, JSON.toJSONString(requestBody));
        log.info("【达达】-【骑手取消订单确认】-【平台】-【请求报文】：{}", requestParams);
        String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.MESSAGE_CONFIRM, requestParams);
        log.info("【达达】-【骑手取消订单确认】-【平台】-【响应报文】：{} -【请求报文】：{}", result, requestParams);
        boolean isSuccess = false;
        if(StringUtils.isNotEmpty(result)) {
            MessageConfirmResponse messageConfirmResponse = JSON.parseObject(result, MessageConfirmResponse.class);
            if(messageConfirmResponse.isSuccess()) {
                isSuccess = true;
            }
        }
        log.info("【达达】-【骑手取消订单确认】-【上层】-【响应报文】：{}", isSuccess);
        return isSuccess;
    }

    /**
     * No platform call is made; finishing an order does nothing here.
     */
    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, DaDaIsv isv) {

    }

    /**
     * No binding is performed; null is returned.
     */
    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(DaDaIsv isv, IPaoTuiBindCommand command) {
        return null;
    }

    /**
     * No auth info is parsed; null is returned.
     */
    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        return null;
    }

    /**
     * Public helper outside the overridden set. It sends an empty body and returns the platform's
     * reason list on success, or null otherwise, so callers must handle null. It uses the isv's
     * source id as it stands, with no ownParam override.
     */
    public List<CancelReasonVo> searchCancelReasons(DaDaIsv isv) {
        List<CancelReasonVo> cancelReasonList = new ArrayList<>();
        String requestParams = getRequestParams(isv, "");
        String result = HttpClientUtil.postRequest(AppConstant.HOST + AppConstant.SEARCH_CANCEL_REASON, requestParams);
        if(StringUtils.isNotEmpty(result)) {
            SearchCancelReasonResponse response = JSON.parseObject(result, SearchCancelReasonResponse.class);
            if(response.isSuccess()) {
                return response.getCancelReasonVos();
            }
        }
        return null;
    }

    /**
     * Builds the signed envelope shared by every call. Six fields go into a map, SignUtil.getSign
     * computes the signature over that map, and the whole map is serialized as JSON. The body
     * travels as a JSON string, not as a nested object.
     */
    private String getRequestParams(DaDaIsv isv, String bodyJson) {
        Map<String, String> requestParams = new HashMap<>();
        // The source id is read at call time, so any setSourceId from ownParam must come earlier.
        // That value also stays on the isv object afterwards.
        requestParams.put("source_id", isv.getSourceId());
        requestParams.put("app_key", isv.getAppKey());
        // The millisecond timestamp makes each envelope, and therefore each signature, differ even
        // when the body is the same.
        requestParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        requestParams.put("format", "json");
        requestParams.put("v", "1.0");
        requestParams.put("body", bodyJson);
        // This put must stay last. Any field put after it would be absent from the map when
        // getSign reads it, and the signature itself is not in the map while it is being computed.
        requestParams.put("signature", SignUtil.getSign(requestParams, isv));
        return JSON.toJSONString(requestParams);
    }
}
