/*
 * Places recharges through the WX pay entry along the same path as AliAppPayServiceImpl, with one
 * addition. The configured sub app id is put on the command, and jubeerUnifiedPay sends it as
 * sub_appid. A recharge record is saved only when the unified order returns both payInfo and
 * tradeNo.
 */
package com.brivitra.karoo.recharge.service.impl;

import com.brivitra.karoo.contants.PayEntryEnum;
import com.brivitra.karoo.recharge.model.JubberUnifieddPayResponse;
import com.brivitra.karoo.recharge.model.UnifiedPayVO;
import com.brivitra.karoo.recharge.model.WxAppPayCommand;
import com.brivitra.karoo.account.service.IAppPayRechargeService;
import com.brivitra.karoo.util.SequenceGenerator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class WxAppPayServiceImpl extends AbstractAppPayService implements IAppPayRechargeService<WxAppPayCommand, UnifiedPayVO> {

    private static final Logger log = LoggerFactory.getLogger(WxAppPayServiceImpl.class);

    /**
     * Defaults to an empty string when the property is missing, and that empty value is then what
     * the unified order sends as sub_appid.
     */
    @Value("${any-pay.openapi.subappid:}")
    public String subAppId;

    @Autowired
    private SequenceGenerator sequenceGenerator;

    private static final String BODY = "【闪时送APP微信充值】";

    @Override
    protected List<PayEntryEnum> supportedPayEntry() {
        // Only WX is listed, so validate rejects a command with any other entry.
        return Collections.unmodifiableList(Arrays.asList(PayEntryEnum.WX));
    }

    @Override
    public UnifiedPayVO recharge(WxAppPayCommand wxAppPayCommand) {
        /*生成充值单据*/
        String rechargeOrderNumber = sequenceGenerator.getRechargeOrderNumber();
        // Number, body and sub app id must all be on the command before validate and
        // jubeerUnifiedPay, which read them.
        wxAppPayCommand.setRechargeNumber(rechargeOrderNumber);
        wxAppPayCommand.setBody(BODY);
        wxAppPayCommand.setSubAppId(subAppId);
        /*充值校验*/
        validate(wxAppPayCommand);
        /*调用统一下单*/
        JubberUnifieddPayResponse response = jubeerUnifiedPay(wxAppPayCommand,JubberUnifieddPayResponse.class);
        UnifiedPayVO unifiedPayVO = new UnifiedPayVO();
        BeanUtils.copyProperties(response,unifiedPayVO);
        /*保存充值记录*/
        if(StringUtils.isNotEmpty(unifiedPayVO.getPayInfo()) && StringUtils.isNotEmpty(unifiedPayVO.getTradeNo())){
            wxAppPayCommand.setTradeNo(response.getTradeNo());
            createRechargeBusinessOrder(wxAppPayCommand);
        }
        return unifiedPayVO;
    }

}
