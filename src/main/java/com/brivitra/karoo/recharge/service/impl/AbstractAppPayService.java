/*
 * Builds, signs and sends the unified pay order for app recharges, on top of the checks and record
 * keeping inherited from AbstractRechargeService. jubeerUnifiedPay reads the body and sub app id
 * from the command for its entry. It fills a JubeerUnifiedPayRequest with the configured merchant
 * settings and the amount in cents, signs it with the secret, and posts it through RequestUtils.
 * It returns the typed response only when its code is "0000". Subclasses call validate before this
 * method and save the recharge record after it.
 */
package com.brivitra.karoo.recharge.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.karoo.contants.PayEntryEnum;
import com.brivitra.karoo.recharge.model.AliAppPayCommand;
import com.brivitra.karoo.recharge.model.BaseRechargeCommand;
import com.brivitra.karoo.recharge.model.JubberBaseResponse;
import com.brivitra.karoo.recharge.model.JubeerUnifiedPayRequest;
import com.brivitra.karoo.recharge.model.WxAppPayCommand;
import com.brivitra.karoo.util.RequestUtils;
import com.brivitra.karoo.util.SignatureUtils;

import java.math.BigDecimal;
import java.util.Random;

import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
abstract class AbstractAppPayService extends AbstractRechargeService{

    private static final Logger log = LoggerFactory.getLogger(AbstractAppPayService.class);

    /**
     * Each any-pay setting here defaults to an empty string when its property is absent; secret is
     * only used to sign the request and is not set on it.
     */
    @Value("${any-pay.openapi.appid:}")
    public String appid;

    @Value("${any-pay.openapi.secret:}")
    public String secret;

    @Value("${any-pay.openapi.merchantno:}")
    public String merchantNo;

    @Value("${any-pay.openapi.version:}")
    public String version;

    @Value("${any-pay.openapi.url:}")
    public String unifiedPayUrl;

    @Value("${any-pay.unifiedpay.callback:}")
    public String unifiedPayRedirectUrl;

    @Autowired
    private RequestUtils requestUtils;

    /**
     * 聚呗支付统一下单
     * @param command
     * @param <T>
     * @return
     */
    public <T extends JubberBaseResponse,R extends BaseRechargeCommand> T jubeerUnifiedPay(R command,Class<T> t) {
        String subAppId = null;
        String body = null;
        // A ZFB entry must come with an AliAppPayCommand and any other entry with a
        // WxAppPayCommand, or the cast fails before the try block; only the WX path supplies a sub
        // app id, so for ZFB it stays null.
        if(PayEntryEnum.ZFB == PayEntryEnum.of(command.getPayEntry())){
            body = ((AliAppPayCommand) command).getBody();
        } else {
            subAppId = ((WxAppPayCommand) command).getSubAppId();
            body = ((WxAppPayCommand) command).getBody();
        }

        JubeerUnifiedPayRequest unifiedPayRequest = new JubeerUnifiedPayRequest();

        unifiedPayRequest.setSub_appid(subAppId);
        unifiedPayRequest.setAppid(appid);
        unifiedPayRequest.setMerchant_no(merchantNo);
        unifiedPayRequest.setReturn_url(unifiedPayRedirectUrl);
        unifiedPayRequest.setVersion(version);
        unifiedPayRequest.setTotal_amount(amountTrans(command.getRechargeAmount()));
        unifiedPayRequest.setPay_type(command.getPayType());
        unifiedPayRequest.setPay_entry(command.getPayEntry());
        unifiedPayRequest.setNonce_str(getNonceStr());
        unifiedPayRequest.setOut_trade_no(command.getRechargeNumber());
        unifiedPayRequest.setBody(body);

        // The signature covers the fields set above, so it must be computed after all of them are
        // filled and before sign is set.
        String sign = SignatureUtils.sign(unifiedPayRequest, secret);
        unifiedPayRequest.setSign(sign);
        try {
            log.info("【闪时送-聚呗】统一下单接口调用参数：{}",JSON.toJSONString(unifiedPayRequest));
            T response = requestUtils.toJubeerPostJson(unifiedPayUrl,unifiedPayRequest,t);
            log.info("【闪时送-聚呗】统一下单接口响应参数：{}",JSON.toJSONString(response));
            // Any failure inside the try, including this non-"0000" case, reaches callers as a
            // JeecgBootException with the fixed message below.
            if (!"0000".equals(response.getCode())) {
                throw new JeecgBootException(response.getErrMsg());
            }
            return response;
        } catch (Exception e) {
            throw new JeecgBootException("APP充值下单异常");
        }
    }

    /**
     * 生成随机字符串
     *
     * @return
     */
    protected String getNonceStr() {
        // Joins "RANDOM", the current epoch milliseconds and a number from 0 to 99.
        return "RANDOM" + System.currentTimeMillis() + new Random().nextInt(100);
    }

    /**
     * 金额转换为分
     * @param amount
     * @return
     */
    protected Integer amountTrans(BigDecimal amount){
        // Multiplies by 100 and drops any fraction through intValue: 12.50 gives 1250 and 12.345
        // gives 1234; a null amount throws.
        return amount.multiply(new BigDecimal(100)).intValue();
    }
}
