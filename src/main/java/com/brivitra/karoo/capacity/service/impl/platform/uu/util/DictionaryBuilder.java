/*
 * Builds the signed parameter maps for the open API calls of the uu package, one static method per
 * call, each returning a new Dictionary. Each method adds the required request fields
 * unconditionally and the optional ones only when they are non-blank or non-null. It then adds
 * appid from the UUIsv, a fresh nonce_str and a timestamp. Every method adds sign last, computed
 * by UUCommonFun.CreateMd5Sign from the entries already in the map and the isv app key, so entries
 * added to a returned map afterwards are not covered by it.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.util;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.service.impl.platform.uu.UUIsv;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.AddOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.BindUserSubmitRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.CancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.GetGoodsWeightRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.GetOrderDetailRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.GetOrderPriceRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.GethomeserviceRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.PayOnlineFeeRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.GetGoodsWeightResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.uupt.openapi.Dictionary;
import com.brivitra.karoo.capacity.service.impl.platform.uu.uupt.openapi.UUCommonFun;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Holds no fields, so calls share no state and may run in any order.
 */
public class DictionaryBuilder {

    /**
     * 计算运费并获取运费token接口
     * @param request
     * @param isv
     * @return
     */
    public static Dictionary<String, String> getOrderPrice(GetOrderPriceRequest request,UUIsv isv) {
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        mydic.add("origin_id", request.getOrigin_id());
        mydic.add("from_address", request.getFrom_address());
        // isNotBlank skips null, empty and whitespace-only text, so such an optional field is left
        // out of both the map and the signature.
        if(StringUtils.isNotBlank(request.getFrom_usernote()))
            mydic.add("from_usernote", request.getFrom_usernote());
        mydic.add("to_address", request.getTo_address());
        if(StringUtils.isNotBlank(request.getTo_usernote()))
            mydic.add("to_usernote", request.getTo_usernote());
        mydic.add("city_name", request.getCity_name());
        // subscribe_time is only sent together with subscribe_type, so a time given without a type
        // is dropped.
        if(null != request.getSubscribe_type()){
            mydic.add("subscribe_type", request.getSubscribe_type().toString());
            if(null != request.getSubscribe_time()){
                mydic.add("subscribe_time", request.getSubscribe_time());
            }
        }
        // goods_type, coupon_id and coupon_type follow the same rule as the notes: omitted when
        // blank.
        if(StringUtils.isNotBlank(request.getGoods_type()))
            mydic.add("goods_type", request.getGoods_type());
        if(StringUtils.isNotBlank(request.getCoupon_id()))
            mydic.add("coupon_id", request.getCoupon_id());
        if(StringUtils.isNotBlank(request.getCoupon_type()))
            mydic.add("coupon_type", request.getCoupon_type());
        // send_type and the four coordinates are added without any check, whatever their value.
        mydic.add("send_type", request.getSend_type());
        mydic.add("to_lat", request.getTo_lat());
        mydic.add("to_lng", request.getTo_lng());
        mydic.add("from_lat", request.getFrom_lat());
        mydic.add("from_lng", request.getFrom_lng());
        if(StringUtils.isNotBlank(request.getCoupon_type()))
            mydic.add("coupon_type", request.getCoupon_type());
        if(StringUtils.isNotBlank(request.getGoods_weight_code()))
            mydic.add("goods_weight_code", request.getGoods_weight_code());
        // shop_id is only null-checked before toString, so any non-null value is sent as its text
        // form.
        if(null != request.getShop_id())
            mydic.add("shop_id", request.getShop_id().toString());
        // The fields from appid down to sign are common to every builder here and go in after the
        // call-specific fields.
        mydic.add("appid", isv.getAppid());
        // NewGuid yields a new nonce on each call, so building the same request twice gives two
        // different maps and signs.
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        // openid comes from the request here; getBalanceDetail takes it from the isv instead.
        mydic.add("openid", request.getOpenid());
        // The sign covers only the entries present at this moment plus the app key, so it must
        // stay the last add; a field added after this line would not be signed.
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return mydic;
    }


    /**
     * 发单接口
     * @param request
     * @param isv
     * @return
     */
    public static Dictionary<String, String> addOrder(AddOrderRequest request,UUIsv isv) {
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        // price_token and order_price are added without checks and are taken as the values
        // returned by the price call.
        mydic.add("price_token", request.getPrice_token());
        mydic.add("order_price", request.getOrder_price());
        mydic.add("balance_paymoney", request.getBalance_paymoney());
        mydic.add("receiver", request.getReceiver());
        mydic.add("receiver_phone", request.getReceiver_phone());
        if(StringUtils.isNotBlank(request.getNote()))
            mydic.add("note", request.getNote());
        if(StringUtils.isNotBlank(request.getCallback_url()))
            mydic.add("callback_url", request.getCallback_url());
        if(StringUtils.isNotBlank(request.getPubusermobile()))
            mydic.add("pubusermobile", request.getPubusermobile());
        // pay_type, ordersource and shortordernum are checked only for null, so an empty string is
        // still sent and signed.
        if(null != request.getPay_type())
            mydic.add("pay_type",request.getPay_type().toString());
        if(null != request.getOrdersource())
            mydic.add("ordersource",request.getOrdersource());
        if(null != request.getShortordernum())
            mydic.add("shortordernum",request.getShortordernum());
        // push_type, special_type and callme_withtake are turned to text without a null check, so
        // each must be set or this throws NullPointerException.
        mydic.add("push_type", request.getPush_type().toString());
        mydic.add("special_type",request.getSpecial_type().toString());
        mydic.add("callme_withtake", request.getCallme_withtake().toString());
        mydic.add("appid", isv.getAppid());
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        mydic.add("openid", request.getOpenid());
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return  mydic;
    }



    /**
     * 取消订单接口
     * @param request
     * @param isv
     * @return
     */
    public static Dictionary<String, String> cancelOrdel(CancelOrderRequest request, UUIsv isv){
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        mydic.add("order_code", request.getOrder_code());
        // origin_id is optional when cancelling, while order_code and reason are always added,
        // even when null.
        if(StringUtils.isNotBlank(request.getOrigin_id()))
            mydic.add("origin_id", request.getOrigin_id());
        mydic.add("reason", request.getReason());
        mydic.add("appid", isv.getAppid());
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        mydic.add("openid", request.getOpenid());
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return mydic;
    }


    /**
     * 查询余额接口
     * @param isv
     * @return
     */
    public static Dictionary<String, String> getBalanceDetail(UUIsv isv) {
        // Needs no request object: only the shared fields go in, and openid is read from the isv.
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        mydic.add("appid", isv.getAppid());
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        mydic.add("openid", isv.getOpenId());
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return mydic;
    }


    /**
     * 查询订单详情接口
     * @param request
     * @return
     */
    public static Dictionary<String, String> getOrderDetail(GetOrderDetailRequest request, UUIsv isv) {
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        mydic.add("order_code", request.getOrder_code());
        // As in cancelOrdel, order_code is required and origin_id is added only when non-blank.
        if(StringUtils.isNotBlank(request.getOrigin_id()))
            mydic.add("origin_id", request.getOrigin_id());
        mydic.add("appid", isv.getAppid());
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        mydic.add("openid", request.getOpenid());
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return mydic;
    }


    /**
     * 协助收货加价接口
     * @param request
     * @return
     */
    public static Dictionary<String, String> payOnlineFee(PayOnlineFeeRequest request, UUIsv isv) {
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        mydic.add("order_code", request.getOrder_code());
        // onlinefee must be non-null because of the toString call; origin_id is added here without
        // the blank check that cancelOrdel and getOrderDetail apply.
        mydic.add("onlinefee", request.getOnlinefee().toString());
        mydic.add("origin_id", request.getOrigin_id());
        mydic.add("appid", isv.getAppid());
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        mydic.add("openid", request.getOpenid());
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return mydic;
    }


    /**
     * 获取家政服务市场列表
     * @param request
     * @return
     */
    public static Dictionary<String, String> getHomeServiceFee(GethomeserviceRequest request, UUIsv isv) {
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        mydic.add("order_code", request.getOrder_code());
        // Both order_code and origin_id are added unconditionally.
        mydic.add("origin_id", request.getOrigin_id());
        mydic.add("appid", isv.getAppid());
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        mydic.add("openid", request.getOpenid());
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return mydic;
    }


    /**
     * 绑定新用户第一步：申请绑定手机号
     * @param phoneNumber
     * @return
     */
    public static Dictionary<String, String> bindUserApply(String phoneNumber, UUIsv isv) {
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        // Neither bind step sends an openid.
        mydic.add("appid", isv.getAppid());
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        mydic.add("user_mobile", phoneNumber);
        // user_ip is a fixed literal rather than a value from the caller, and it is signed like
        // any other entry.
        mydic.add("user_ip", "172.16.1.255");
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return mydic;
    }

    /**
     * 绑定新用户第二步：获取短信密钥
     * @return
     */
    public static Dictionary<String, String> bindUserSubmit(BindUserSubmitRequest request, UUIsv isv) {
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        mydic.add("user_mobile", request.getUser_mobile());
        mydic.add("validate_code", request.getValidate_code());
        // city_name is required; county_name and reg_ip are added only when non-blank.
        mydic.add("city_name", request.getCityName());
        if (StringUtils.isNotBlank(request.getCounty_name()))
            mydic.add("county_name",request.getCounty_name());
        if (StringUtils.isNotBlank(request.getReg_ip()))
            mydic.add("reg_ip",request.getReg_ip());
        mydic.add("appid", isv.getAppid());
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return mydic;
    }

    /**
     * 获取货物重量等级
     * @param request
     * @return
     */
    public static Dictionary<String, String> getGoodsWeight(GetGoodsWeightRequest request, UUIsv isv) {
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        // city_name is always sent; county_name narrows the query only when non-blank.
        mydic.add("city_name", request.getCity_name());
        if (StringUtils.isNotBlank(request.getCounty_name()))
            mydic.add("county_name", request.getCounty_name());
        mydic.add("appid", isv.getAppid());
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        mydic.add("openid", request.getOpenid());
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return mydic;
    }

    /**
     * 获取城市列表
     * @param isv
     * @return
     */
    public static Dictionary<String, String> getCityList(UUIsv isv) {
        // Carries only the shared fields and the sign.
        Dictionary<String, String> mydic = new Dictionary<String, String>();
        mydic.add("appid", isv.getAppid());
        mydic.add("nonce_str", UUCommonFun.NewGuid());
        mydic.add("timestamp", UUCommonFun.getTimeStamp());
        mydic.add("sign", UUCommonFun.CreateMd5Sign(mydic, isv.getAppKey()));
        return mydic;
    }

    /**
     * Uses fastjson to parse hard-coded JSON text into GetGoodsWeightResponse, then prints whether
     * its List is empty and the parsed object; it calls none of the builders above.
     */
    public static void main(String[] args) {

        String str = "{\"List\":[],\"return_code\":\"ok\",\"return_msg\":\"获取成功\",\"appid\":\"YOUR_APP_ID\",\"nonce_str\":\"7db2aa2f201c299d519a1c87ba20e2d4\",\"sign\":\"2FC29C943360DB1BA47D658F7ECEFFE6\"}";

        GetGoodsWeightResponse getGoodsWeightResponse = JSONObject.parseObject(str, GetGoodsWeightResponse.class);
        System.out.println(CollectionUtils.isEmpty(getGoodsWeightResponse.getList()));
        System.out.println(getGoodsWeightResponse);

    }

}
