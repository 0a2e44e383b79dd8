/*
 * Connects the shared capacity-service contract to a delivery platform's open API. Each platform
 * method builds a request object and posts its business parameters through a DianwodaOpenClient.
 * The client is created per call from dianwodaAuthHost and the DianwodaIsv credentials. The JSON
 * envelope is parsed with fastjson and mapped into the upper layer's value object. Amounts go out
 * in cents and come back divided by 100. A three-part comma-separated ownParam puts its first part
 * on the passed isv as access token. In the develop and test profiles, store and order ids get the
 * app key and an underscore as prefix.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda;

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
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.enums.DianwodaAccountTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.enums.DianwodaResultCodeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaAccountBalanceRequest;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaCancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaCreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaCreateSellerAuditRequest;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaCreateSellerRequest;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaOrderCostEstimateRequest;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaOrderPositionRequest;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaOrderTipRequest;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaRefreshOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaAccountBalanceResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaCancelOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaCreateOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaCreateSellerAuditResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaOrderCostEstimateResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaOrderPositionResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaOrderTipResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaRefreshOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaResponse;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.util.DianwodaOpenClient;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityAddStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.CapacityUpdateStoreVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.DianWoDaOwnBindParamVo;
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
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.util.SpringContextUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 点我达
 *
 */
@Service
public class DianwodaInternalCapacityServiceImpl extends
    AbstractInternalCapacityServiceImpl<DianwodaIsv> {

    // ======================================private============================================

    private static final Logger log = LoggerFactory.getLogger(DianwodaInternalCapacityServiceImpl.class);

    /**
     * Base host handed to every DianwodaOpenClient built in this class, read from the
     * capacity.auth.dianwoda property.
     */
    @Value("${capacity.auth.dianwoda:}")
    private String dianwodaAuthHost;
    // ======================override==============================================================
    @Override
    protected CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command,
                                                   DianwodaIsv isv) {
        // Registers the store as a seller on the platform. storeNo and platStoreNo both start as
        // the local store number. The status is SUCCESS only when the platform answers with the
        // success code. Any other code gives FAIL, with message and sub_message joined by " , ".
        // An empty body or any caught exception also gives FAIL, so the caller always receives a
        // status.
        log.info("【点我达】-【新增门店】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CapacityAddStoreVo addStoreVo = new CapacityAddStoreVo();
        addStoreVo.setStoreNo(command.getStoreNo());
        addStoreVo.setPlatStoreNo(command.getStoreNo());
        DianwodaCreateSellerAuditRequest request = new DianwodaCreateSellerAuditRequest();
        request.setCityCode(command.getCityCode());
        request.setSellerId(command.getStoreNo());
        // 开发 测试时 需要拼接公共前缀
        if(SpringContextUtils.getActiveProfile().equalsIgnoreCase("develop") || SpringContextUtils.getActiveProfile().equalsIgnoreCase("test")){
            // Example: app key k1 and store number S9 give seller id k1_S9. updateStoreByPlat
            // later sends platStoreNo back as the seller id, so both must carry the same prefixed
            // value.
            request.setSellerId(isv.getAppkey() + "_" +command.getStoreNo());
        }
        request.setSellerName(command.getStoreName());
        request.setSellerMobile(command.getContactPhone());
        request.setSellerAddress(command.getAddress());
        request.setSellerLat(command.getLatitude());
        request.setSellerLng(command.getLongitude());

        DianwodaCreateSellerAuditResponse response = null;

        try{
            // The client is built inside the try, so a failure while constructing it is reported
            // as FAIL rather than thrown.
            DianwodaOpenClient client = new DianwodaOpenClient(dianwodaAuthHost,isv.getAppkey(),isv.getAppSecret(),isv.getAccessToken());
            log.info("【点我达】-【新增门店】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = client.post(request.getApiMethodName(), request.getBusinessParam());
            log.info("【点我达】-【新增门店】-【平台】-【响应报文】：{} -【请求报文】：{}", result,request.getBusinessParam());
            if(StringUtils.isNotEmpty(result)){
                DianwodaResponse<DianwodaResponse> dianwodaResponse = JSON.parseObject(result, DianwodaResponse.class);
                // The prefixed platStoreNo is set only once a non-empty response arrives and
                // before the code is checked. It is therefore stored on both success and business
                // failure.
                if(SpringContextUtils.getActiveProfile().equalsIgnoreCase("develop") || SpringContextUtils.getActiveProfile().equalsIgnoreCase("test")){
                    addStoreVo.setPlatStoreNo(isv.getAppkey() + "_" +command.getStoreNo());
                }
                if(dianwodaResponse.getCode().equalsIgnoreCase(DianwodaResultCodeEnum.SUCCESS.getValue())){
                    // 成功
                    addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);
                }else {
                    // 业务异常
                    addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                    addStoreVo.setErrorMessage(dianwodaResponse.getMessage() + " , " +dianwodaResponse.getSub_message());
                }
            }else {
                addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                addStoreVo.setErrorMessage("系统异常,响应为空");
            }

        }catch (Exception e){
            // Every exception from the client, the post or the parsing ends here and becomes FAIL
            // with the exception message, so this method does not throw.
            log.error(" 【点我达】 【请求平台新增门店】 失败 msg ：" + e);
            e.printStackTrace();
            addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            addStoreVo.setErrorMessage(e.getMessage());
        }

        log.info("【点我达】-【新增门店】-【上层】-【响应报文】：{}", JSON.toJSONString(addStoreVo));
        return addStoreVo;

    }

    /**
     * Sends a one-element seller list keyed by the stored platStoreNo. No profile prefix is added
     * here, because createStoreByPlat already stored the prefixed id. The status starts as SUCCESS
     * and flips to FAIL only on a non-success code or an exception. An empty response body leaves
     * it SUCCESS. Here message and sub_message are joined without a separator.
     */
    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command,
                                                      DianwodaIsv isv) {
        log.info("【点我达】-【更新门店】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CapacityUpdateStoreVo capacityUpdateStoreVo = new CapacityUpdateStoreVo();
        capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);
        DianwodaCreateSellerRequest sellerRequest = new DianwodaCreateSellerRequest();
        ArrayList<DianwodaCreateSellerAuditRequest> auditRequests = new ArrayList<>();
        DianwodaCreateSellerAuditRequest request = new DianwodaCreateSellerAuditRequest();
        request.setCityCode(command.getCityCode());
        request.setSellerId(command.getPlatStoreNo());
        request.setSellerName(command.getStoreName());
        request.setSellerMobile(command.getContactPhone());
        request.setSellerAddress(command.getAddress());
        request.setSellerLat(command.getLatitude());
        request.setSellerLng(command.getLongitude());
        auditRequests.add(request);
        sellerRequest.setSellers(auditRequests);

        try{
            DianwodaOpenClient client = new DianwodaOpenClient(dianwodaAuthHost,isv.getAppkey(),isv.getAppSecret(),isv.getAccessToken());

            log.info("【点我达】-【更新门店】-【平台】-【请求报文】：{}", sellerRequest.getBusinessParam());
            String result = client.post(sellerRequest.getApiMethodName(), sellerRequest.getBusinessParam());
            log.info("【点我达】-【更新门店】-【平台】-【响应报文】：{} -【请求报文】：{}", result,sellerRequest.getBusinessParam());
            if (StringUtils.isNotEmpty(result)) {
                DianwodaResponse<DianwodaResponse> dianwodaResponse = JSON.parseObject(result, DianwodaResponse.class);
                // The success constant is on the left, so a null code counts as a failure instead
                // of throwing.
                if (!DianwodaResultCodeEnum.SUCCESS.getValue().equalsIgnoreCase(dianwodaResponse.getCode())) {
                    capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                    capacityUpdateStoreVo.setErrorMessage(dianwodaResponse.getMessage() + dianwodaResponse.getSub_message());
                }
            }
        }catch (Exception e){
            log.error(" 【点我达】 【请求平台更新门店】 失败 msg ：" + e);
            e.printStackTrace();
            capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            capacityUpdateStoreVo.setErrorMessage("系统异常，点我达门店更新失败！");
        }
        log.info("【点我达】-【更新门店】-【上层】-【响应报文】：{}", JSON.toJSONString(capacityUpdateStoreVo));
        return capacityUpdateStoreVo;
    }

    /**
     * Reports no store status for this platform: null is returned for every store.
     */
    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store,
                                                           DianwodaIsv isv) {
        return null;


    }

    /**
     * Asks the platform for an order cost estimate. The raw price in cents is kept as a string in
     * valuationInfo, so createOrderByPlat can send it back unchanged. totalAmount holds the price
     * in yuan plus any tip. On an empty body, a non-success code or an exception, the result
     * carries neither field.
     */
    @Override
    protected InternalValuationResult valuationByPlat(InterValuationCommand command, DianwodaIsv isv) {
        log.info("【点我达】-【计价】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        InternalValuationResult valuationResult = new InternalValuationResult();
        String ownParam = command.getOwnParam();
        // ownParam is split on commas, and only an exact three-part split is used. Its first part
        // replaces the access token on the shared isv; its second becomes the command's shop id.
        // Example: "t,s,x" sets token t and shop s, while "t,s" keeps the isv's stored token.
        if(StringUtils.isNotEmpty(ownParam)){
            String[] split = ownParam.split(",");
            if(3 == split.length){
                isv.setAccessToken(split[0]);
                command.setShopId(split[1]);
            }
        }
        DianwodaOpenClient client = new DianwodaOpenClient(dianwodaAuthHost,isv.getAppkey(),isv.getAppSecret(),isv.getAccessToken());

        DianwodaOrderCostEstimateRequest request = new DianwodaOrderCostEstimateRequest();
        // Spring's copyProperties fills the request from same-named command properties, including
        // any value changed on the command just above.
        BeanUtils.copyProperties(command, request);


        DianwodaOrderCostEstimateResponse response = null;
        try {
            log.info("【点我达】-【计价】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = client.post(request.getApiMethodName(), request.getBusinessParam());
            log.info("【点我达】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}", result,request.getBusinessParam() );
            if(StringUtils.isNotEmpty(result)){
                DianwodaResponse<DianwodaResponse> dianwodaResponse = JSON.parseObject(result, DianwodaResponse.class);
                response = JSON.parseObject(dianwodaResponse.getData(), DianwodaOrderCostEstimateResponse.class);
                if(dianwodaResponse.getCode().equalsIgnoreCase(DianwodaResultCodeEnum.SUCCESS.getValue())){
                    valuationResult.setValuationInfo(response.getTotalPrice().toString());
                    // Cents to yuan: a total of 1234 becomes 12.34, and 500 becomes 5 and then
                    // 5.00 after setScale. Dividing a whole number by 100 is exact, so DOWN only
                    // fixes the scale. The tip is already in yuan and is added unchanged.
                    BigDecimal money =new BigDecimal(response.getTotalPrice().longValue()).divide(new BigDecimal(100)).setScale(2,RoundingMode.DOWN);
                    if(null != command.getTipAmount()){
                        money = money.add(command.getTipAmount());
                    }
                    valuationResult.setTotalAmount(money);
                }
            }
        }catch (Exception e) {
            // Errors are only logged; the result is returned with whatever had been set before the
            // failure.
            log.error(" 【点我达】 【请求平台计价】 失败 msg ：" + e);
            e.printStackTrace();
        }
        log.info("【点我达】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));
        return valuationResult;
    }

    /**
     * Creates the delivery order on the platform. On success it posts any positive tip through
     * additionByPlat and returns WAIT_ISSUE_ORDER. The capacity order id is DWD followed by the
     * order number actually sent. A platform timeout triggers a status refresh, and a refresh that
     * yields an order number counts as a successful creation. Every other failure, including
     * caught exceptions, returns ERROR_ORDER with the platform or exception message.
     */
    @Override
    protected CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, DianwodaIsv isv) {
        log.info("【点我达】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String ownParam = command.getOwnParam();
        if(StringUtils.isNotEmpty(ownParam)){
            String[] split = ownParam.split(",");
            if(3 == split.length){
                isv.setAccessToken(split[0]);
                command.setShopId(split[1]);
            }
        }
        DianwodaOpenClient client = new DianwodaOpenClient(dianwodaAuthHost,isv.getAppkey(),isv.getAppSecret(),isv.getAccessToken());
        DianwodaCreateOrderRequest request = new DianwodaCreateOrderRequest();
        BeanUtils.copyProperties(command, request);
        String amount = command.getValuationInfo();
        // Order price in cents. A non-zero originalPrice in yuan is multiplied by 100 and
        // truncated, so 12.345 gives 1234. Otherwise valuationInfo, the cents string stored by
        // valuationByPlat, is parsed. That parse runs outside the try, so a missing or non-numeric
        // value throws NumberFormatException to the caller.
        if(null != command.getOriginalPrice() && command.getOriginalPrice().compareTo(BigDecimal.ZERO) != 0){
            request.setOrderPrice((command.getOriginalPrice().multiply(new BigDecimal(100))).longValue());
        } else {
            request.setOrderPrice(Long.valueOf(amount));
        }
        request.setOrderNo(request.getOrderNo());
        // The pick-up number travels to the platform as the serial id.
        request.setSerialId(command.getPickUpNumber());
        // 开发 测试时 需要拼接公共前缀
        if(SpringContextUtils.getActiveProfile().equalsIgnoreCase("develop") || SpringContextUtils.getActiveProfile().equalsIgnoreCase("test")){
            // Example: order 1001 with app key k1 is sent as k1_1001, and the capacity id below
            // becomes DWDk1_1001. The tip and refresh calls receive the unprefixed number and add
            // the prefix themselves.
            request.setOrderNo(isv.getAppkey() + "_" +request.getOrderNo());
        }
        // Creation time is taken from the local clock, in epoch milliseconds, when the request is
        // built.
        request.setOrderCreateTime(System.currentTimeMillis());
        request.setCityCode(command.getCityCode());
        // Example: a receiver phone A#12 is sent as A_12.
        if(command.getReceiverPhone().contains("#")){
            // 转化为点我达规则
            request.setReceiverPhone(command.getReceiverPhone().replace("#","_"));
        }

        CreateOrderVo vo = new CreateOrderVo();
        DianwodaCreateOrderResponse response = null;
        try{
            log.info("【点我达】-【下单】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = client.post(request.getApiMethodName(), request.getBusinessParam());
            log.info("【点我达】-【下单】-【平台】-【响应报文】：{} -【请求报文】：{}", result,request.getBusinessParam() );
            DianwodaResponse<DianwodaResponse> dianwodaResponse = JSON.parseObject(result, DianwodaResponse.class);
            response = JSON.parseObject(dianwodaResponse.getData(), DianwodaCreateOrderResponse.class);

            if(dianwodaResponse.getCode().equalsIgnoreCase(DianwodaResultCodeEnum.SUCCESS.getValue())){
                // The tip is a separate call after creation and uses the same isv. So the access
                // token set from ownParam above still applies, though additionCommand carries no
                // ownParam. Its Boolean result is not checked, so the tip call does not change the
                // order outcome.
                if (command.getTipAmount() != null && command.getTipAmount().compareTo(BigDecimal.ZERO) > 0){
                    InterAdditionCommand additionCommand = new InterAdditionCommand();
                    additionCommand.setCityCode(command.getCityCode());
                    additionCommand.setOrderNo(command.getOrderNo());
                    additionCommand.setTipAmount(command.getTipAmount());
                    additionByPlat(additionCommand,isv);
                }
                BeanUtils.copyProperties(command,vo);
                vo.setStatus(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER);
                vo.setCapacityOrderId("DWD" + request.getOrderNo());
            }else {
                // 接口超时时调用刷新状态接口查询订单,如果刷新也无法获取
                // 则认为无法接单
                if("api.timeout".equals(dianwodaResponse.getCode())){
                    log.info("【点我达】-【下单】-【平台】-【超时异常】-【进行刷新操作】");
                    InterRefreshCapacityOrderStatusCommand refreshCapacityOrderStatusCommand = new InterRefreshCapacityOrderStatusCommand();
                    refreshCapacityOrderStatusCommand.setCapacityId(command.getCapacityId());
                    // ownParam is passed on so the refresh uses the same access token. The order
                    // number stays unprefixed because refreshOrderStatusByPlat applies the profile
                    // prefix itself.
                    refreshCapacityOrderStatusCommand.setOwnParam(ownParam);
                    refreshCapacityOrderStatusCommand.setOrderNo(command.getOrderNo());
                    refreshCapacityOrderStatusCommand.setStoreId(command.getStoreId());
                    log.info("【点我达】-【下单】-【平台】-【超时异常】-【调用刷新状态接口请求参数】：{}", JSONObject.toJSONString(refreshCapacityOrderStatusCommand));
                    RefreshOrderStatusVo refreshOrderStatusVo = refreshOrderStatusByPlat(refreshCapacityOrderStatusCommand,isv);
                    log.info("【点我达】-【下单】-【平台】-【超时异常】-【调用刷新状态接口请求参数】：{},【调用刷新状态接口响应参数】：{}", JSONObject.toJSONString(refreshCapacityOrderStatusCommand),JSONObject.toJSONString(refreshOrderStatusVo));
                    // refreshOrderStatusByPlat sets orderNo only on a success code, so a non-null
                    // orderNo means the platform holds the order. The vo is then built exactly as
                    // in the success branch and returned early.
                    if(null != refreshOrderStatusVo && null != refreshOrderStatusVo.getOrderNo()){
                        BeanUtils.copyProperties(command,vo);
                        vo.setStatus(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER);
                        vo.setCapacityOrderId("DWD" + request.getOrderNo());
                        log.info("【点我达】-【下单】-【平台】-【超时异常】-【正常刷新返回，认为没有问题，向上层返回订单信息】");
                        log.info("【点我达】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
                        return vo;
                    }else {
                        log.info("【点我达】-【下单】-【平台】-【超时异常】-【刷新没有正常得到订单号，认为刷新失败，暂时认为无订单处理】");
                    }
                }
                // Reached for every non-success code, including a timeout whose refresh found no
                // order.
                vo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                vo.setFailSendReason(dianwodaResponse.getMessage());
            }

        }catch (Exception e) {
            log.error(" 【点我达】 【请求平台下单】 失败 msg ：" + e);
            e.printStackTrace();
            vo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
            vo.setFailSendReason(e.getMessage());
        }
        log.info("【点我达】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return  vo;
    }

    /**
     * Queries the partner account balance with seller id "0" and returns it in yuan to two
     * decimals; 250 cents gives 2.50. A zero balance returns 0.00 directly. A non-success code or
     * a caught exception returns null, so callers must handle null. There is no ownParam here, so
     * the isv's stored token is used.
     */
    @Override
    protected BigDecimal queryAccountBalanceByPlat(DianwodaIsv isv) {
        log.info("【点我达】-【查询账户余额】-【上层】-【请求报文】：{}", isv.getAppkey());
        DianwodaOpenClient client = new DianwodaOpenClient(dianwodaAuthHost,isv.getAppkey(),isv.getAppSecret(),isv.getAccessToken());

        DianwodaAccountBalanceRequest request = new DianwodaAccountBalanceRequest();
        request.setAccountType(DianwodaAccountTypeEnum.ACCOUNT_PARTNER_TYPE.getValue());
        request.setSellerId("0");

        DianwodaAccountBalanceResponse response = null;
        BigDecimal balance = null;
        try {
            log.info("【点我达】-【查询账户余额】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = client.post(request.getApiMethodName(), request.getBusinessParam());
            log.info("【点我达】-【查询账户余额】-【平台】-【响应报文】：{} -【请求报文】：{}",result,request.getBusinessParam());
            DianwodaResponse<DianwodaResponse> dianwodaResponse = JSON.parseObject(result, DianwodaResponse.class);
            response = JSON.parseObject(dianwodaResponse.getData(), DianwodaAccountBalanceResponse.class);
            if(dianwodaResponse.getCode().equalsIgnoreCase(DianwodaResultCodeEnum.SUCCESS.getValue())){
                if (response.getBalance().longValue() == 0L) {
                    balance = new BigDecimal("0.00");
                } else {
                    balance = new BigDecimal(response.getBalance().longValue()).divide(new BigDecimal(100)).setScale(2, RoundingMode.DOWN);
                }
            }
        }catch (Exception e) {
            log.error(" 【点我达】 【查询账户余额】 失败 msg ：" + e);
            e.printStackTrace();
        }
        log.info("【点我达】-【查询账户余额】-【上层】-【响应报文】：{}", balance);
        return balance;
    }

    /**
     * Looks up the rider position for an order. The first ownParam part becomes the token when
     * ownParam splits into three, and the order id carries the profile prefix. Coordinates reach
     * the vo only on a success code; otherwise an empty vo is returned, not null.
     */
    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command,
                                                          DianwodaIsv isv) {
        log.info("【点我达】-【获取骑手位置】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String ownParam = command.getOwnParam();
        if(StringUtils.isNotEmpty(ownParam)){
            String[] split = ownParam.split(",");
            if(3 == split.length){
                isv.setAccessToken(split[0]);
            }
        }
        DianwodaOpenClient client = new DianwodaOpenClient(dianwodaAuthHost,isv.getAppkey(),isv.getAppSecret(),isv.getAccessToken());

        DianwodaOrderPositionRequest request = new DianwodaOrderPositionRequest();
        request.setOrderOriginalId(command.getOrderNo());
        // 开发 测试时 需要拼接公共前缀
        if(SpringContextUtils.getActiveProfile().equalsIgnoreCase("develop") || SpringContextUtils.getActiveProfile().equalsIgnoreCase("test")){
            request.setOrderOriginalId(isv.getAppkey() + "_" +request.getOrderOriginalId());
        }

        FindRiderLocationVo vo = new FindRiderLocationVo();
        DianwodaOrderPositionResponse response = null;
        try{
            log.info("【点我达】-【获取骑手位置】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = client.post(request.getApiMethodName(), request.getBusinessParam());
            log.info("【点我达】-【获取骑手位置】-【平台】-【响应报文】：{} -【请求报文】：{}",result,request.getBusinessParam());
            DianwodaResponse<DianwodaResponse> dianwodaResponse = JSON.parseObject(result, DianwodaResponse.class);
            response = JSON.parseObject(dianwodaResponse.getData(), DianwodaOrderPositionResponse.class);
            if(dianwodaResponse.getCode().equalsIgnoreCase(DianwodaResultCodeEnum.SUCCESS.getValue())){
                vo.setLat(response.getRiderLat());
                vo.setIng(response.getRiderLng());
            }
        }catch (Exception e){
            log.error(" 【点我达】 【获取骑手位置】 失败 msg ：" + e);
            e.printStackTrace();
        }

        log.info("【点我达】-【获取骑手位置】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }

    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.DIANWODA;
    }

    /**
     * Deserializes the stored platform configuration JSON into the isv whose app key, secret and
     * access token build every client here.
     */
    @Override
    protected DianwodaIsv parseIsvByPlat(String jsonParam) {
        return JSON.parseObject(jsonParam, DianwodaIsv.class);
    }

    /**
     * Returns null: no authorization URL is produced here.
     */
    @Override
    protected String getAuthUrlByPlat(DianwodaIsv isv, Long storeId, Long capacityId, Long customerId) {
        return null;
    }

    /**
     * Cancels the order under its profile-prefixed id. The reason comes from the command's
     * commonEnum, whose code must be a numeric string because it is parsed into the cancel type.
     * Without a commonEnum, DIANWODA_05 is used. isSuccess is true on a success code, with the
     * deduct fee cleared, and false on any other code. If an exception is caught, isSuccess is
     * never set.
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, DianwodaIsv isv) {
        log.info("【点我达】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String ownParam = command.getOwnParam();
        if(StringUtils.isNotEmpty(ownParam)){
            String[] split = ownParam.split(",");
            if(3 == split.length){
                isv.setAccessToken(split[0]);
            }
        }
        DianwodaOpenClient client = new DianwodaOpenClient(dianwodaAuthHost,isv.getAppkey(),isv.getAppSecret(),isv.getAccessToken());
        OrderCancelVo vo = new OrderCancelVo();

        DianwodaCancelOrderRequest request = new DianwodaCancelOrderRequest();
        request.setOrderOriginalId(command.getOrderNo());
        // 开发 测试时 需要拼接公共前缀
        if(SpringContextUtils.getActiveProfile().equalsIgnoreCase("develop") || SpringContextUtils.getActiveProfile().equalsIgnoreCase("test")){
            request.setOrderOriginalId(isv.getAppkey() + "_" +request.getOrderOriginalId());
        }
        if(command.getCommonEnum() != null){
            request.setCancelType(Integer.parseInt(command.getCommonEnum().code));
            request.setCancelReason(command.getCommonEnum().reason);
        }else {
            request.setCancelType(Integer.parseInt(CapacityCancelReasonCommonEnum.DIANWODA_05.code));
            request.setCancelReason(CapacityCancelReasonCommonEnum.DIANWODA_05.reason);
        }

        DianwodaCancelOrderResponse response = null;
        try{
            log.info("【点我达】-【取消订单】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = client.post(request.getApiMethodName(), request.getBusinessParam());
            log.info("【点我达】-【取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}",result,request.getBusinessParam());

            DianwodaResponse<DianwodaResponse> dianwodaResponse = JSON.parseObject(result, DianwodaResponse.class);
            response = JSON.parseObject(dianwodaResponse.getData(), DianwodaCancelOrderResponse.class);
            if(dianwodaResponse.getCode().equalsIgnoreCase(DianwodaResultCodeEnum.SUCCESS.getValue())){
                vo.setIsSuccess(true);
                vo.setDeductFee(null);
            }else {
                vo.setIsSuccess(false);
            }
        }catch (Exception e){
            log.error(" 【点我达】 【取消订单】 失败 msg ：" + e);
            e.printStackTrace();
        }

        log.info("【点我达】-【取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }

    /**
     * Reads the platform's current view of the order. On a success code it returns the order id as
     * the platform holds it, prefixed in develop and test. It also returns the receivable price in
     * yuan, so 1999 cents gives 19.99, the mapped status, and the rider's name and phone.
     * Otherwise the vo comes back empty, which createOrderByPlat reads as no order.
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, DianwodaIsv isv) {
        log.info("【点我达】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String ownParam = command.getOwnParam();
        if(StringUtils.isNotEmpty(ownParam)){
            String[] split = ownParam.split(",");
            if(3 == split.length){
                isv.setAccessToken(split[0]);
            }
        }
        DianwodaOpenClient client = new DianwodaOpenClient(dianwodaAuthHost,isv.getAppkey(),isv.getAppSecret(),isv.getAccessToken());

        DianwodaRefreshOrderRequest request = new DianwodaRefreshOrderRequest();
        request.setOrderOriginalId(command.getOrderNo());
        // 开发 测试时 需要拼接公共前缀
        if(SpringContextUtils.getActiveProfile().equalsIgnoreCase("develop") || SpringContextUtils.getActiveProfile().equalsIgnoreCase("test")){
            request.setOrderOriginalId(isv.getAppkey() + "_" +request.getOrderOriginalId());
        }

        RefreshOrderStatusVo vo = new RefreshOrderStatusVo();

        DianwodaRefreshOrderResponse response = null;
        try{
            log.info("【点我达】-【刷新订单状态】-【平台】-【请求报文】：{}",request.getBusinessParam());
            String result = client.post(request.getApiMethodName(), request.getBusinessParam());
            log.info("【点我达】-【刷新订单状态】-【平台】-【响应报文】：{} -【请求报文】：{}",result,request.getBusinessParam());

            DianwodaResponse<DianwodaResponse> dianwodaResponse = JSON.parseObject(result, DianwodaResponse.class);


            response = JSON.parseObject(dianwodaResponse.getData(), DianwodaRefreshOrderResponse.class);
            if(dianwodaResponse.getCode().equalsIgnoreCase(DianwodaResultCodeEnum.SUCCESS.getValue())){
                vo.setOrderNo(response.getOrderOriginalId());
                Long price = response.getReceivablePrice();
                BigDecimal money = new BigDecimal(price.longValue()).divide(new BigDecimal(100)).setScale(2,RoundingMode.DOWN);
                vo.setOrderAmount(money);
                // convert maps the platform's status code for this capacity type to the shared
                // status; its orderStatusEnum is what the upper layer receives.
                CapacityOrderStatusEnum convert = CapacityOrderStatusEnum.convert(response.getOrderStatus(), CapacityTypeEnum.DIANWODA.id);
                vo.setOrderStatus(convert.orderStatusEnum);
                vo.setOperatorPhone(response.getRiderMobile());
                vo.setOperatorName(response.getRiderName());
            }

        }catch (Exception e){
            log.error(" 【点我达】 【刷新订单状态】 失败 msg ：" + e);
            e.printStackTrace();
        }

        log.info("【点我达】-【刷新订单状态】-【上层】-【响应报文】：{}",JSON.toJSONString(vo));
        return vo;

    }

    /**
     * Adds a tip to an existing order, whether called directly or from createOrderByPlat after
     * creation. Returns true only on a success code, and false for any other code or a caught
     * exception.
     */
    @Override
    protected Boolean additionByPlat(InterAdditionCommand command,
                                     DianwodaIsv isv) {
        log.info("【点我达】-【增加小费】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String ownParam = command.getOwnParam();
        if(StringUtils.isNotEmpty(ownParam)){
            String[] split = ownParam.split(",");
            if(3 == split.length){
                isv.setAccessToken(split[0]);
            }
        }
        DianwodaOpenClient client = new DianwodaOpenClient(dianwodaAuthHost,isv.getAppkey(),isv.getAppSecret(),isv.getAccessToken());

        DianwodaOrderTipRequest request = new DianwodaOrderTipRequest();
        request.setOrderOriginalId(command.getOrderNo());
        // 开发 测试时 需要拼接公共前缀
        if(SpringContextUtils.getActiveProfile().equalsIgnoreCase("develop") || SpringContextUtils.getActiveProfile().equalsIgnoreCase("test")){
            request.setOrderOriginalId(isv.getAppkey() + "_" +request.getOrderOriginalId());
        }
        Long tip = 0L;
        // Yuan to cents with truncation: 2.50 gives 250 and 1.005 gives 100. A null, zero or
        // negative tip is sent as 0.
        if (command.getTipAmount() != null && command.getTipAmount().compareTo(BigDecimal.ZERO) > 0){
            tip = (command.getTipAmount()).multiply(new BigDecimal(100)).longValue();
        }
        request.setTip(tip); //将单位转成分


        DianwodaOrderTipResponse response = null;
        boolean isSuccess = false;
        try{
            log.info("【点我达】-【增加小费】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = client.post(request.getApiMethodName(), request.getBusinessParam());
            log.info("【点我达】-【增加小费】-【平台】-【响应报文】：{} -【请求报文】：{}",result,request.getBusinessParam());

            DianwodaResponse<DianwodaResponse> dianwodaResponse = JSON.parseObject(result, DianwodaResponse.class);


            response = JSON.parseObject(dianwodaResponse.getData(), DianwodaOrderTipResponse.class);
            if(dianwodaResponse.getCode().equalsIgnoreCase(DianwodaResultCodeEnum.SUCCESS.getValue())){
                isSuccess = true;
            }

        }catch (Exception e){
            log.error(" 【点我达】 【增加小费】 失败 msg ：" + e);
            e.printStackTrace();
        }
        log.info("【点我达】-【增加小费】-【上层】-【响应报文】：{}",isSuccess);
        return isSuccess;
    }



    /**
     * Returns true without calling the platform.
     */
    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, DianwodaIsv isv) {
        return true;
    }

    /**
     * Returns null for any parameter JSON.
     */
    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        return null;
    }

    /**
     * Does nothing: no platform call is made when an order is finished.
     */
    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command,DianwodaIsv isv) {


    }

    /**
     * Returns null and makes no platform call.
     */
    private DianwodaCreateSellerAuditResponse createAndSyncSellerInfo(InterCapacityCreateOrUpdateStoreCommand command,
                                                                     DianwodaIsv isv){
       return null;


    }


    /**
     * Turns the stored own-binding JSON into label and value pairs. The list holds the
     * authorization code, the merchant number and then the store id, which differs from the order
     * in which the entries are built.
     */
    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownJsonInfo) {
        DianWoDaOwnBindParamVo dianWoDaOwnBindParamVo = JSON.parseObject(ownJsonInfo,DianWoDaOwnBindParamVo.class);
        List<CapacityOwnBindParamVo> list = new ArrayList<>();
        CapacityOwnBindParamVo capacityOwnBindParamVo = new CapacityOwnBindParamVo();
        capacityOwnBindParamVo.setExplain("授权申请码");
        capacityOwnBindParamVo.setValue(dianWoDaOwnBindParamVo.getAuthorizationCode());
        CapacityOwnBindParamVo capacityOwnBindParamVo1 = new CapacityOwnBindParamVo();
        capacityOwnBindParamVo1.setExplain("点我达门店ID");
        capacityOwnBindParamVo1.setValue(dianWoDaOwnBindParamVo.getStoreId());
        CapacityOwnBindParamVo capacityOwnBindParamVo2 = new CapacityOwnBindParamVo();
        capacityOwnBindParamVo2.setExplain("商户编号");
        capacityOwnBindParamVo2.setValue(dianWoDaOwnBindParamVo.getMerchantNo());
        list.add(capacityOwnBindParamVo);
        list.add(capacityOwnBindParamVo2);
        list.add(capacityOwnBindParamVo1);
        return list;
    }

    /**
     * Sends nothing to the given phone number.
     */
    @Override
    public void sendMessageByPlat(String phoneNumber,DianwodaIsv isv) {
    }

    /**
     * Returns null for every command.
     */
    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, DianwodaIsv isv) {
        return null;
    }

    /**
     * Returns null for every isv and command.
     */
    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(DianwodaIsv isv, IPaoTuiBindCommand command) {
        return null;
    }
}
