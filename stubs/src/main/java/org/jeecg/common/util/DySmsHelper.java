// Stand-in for the company fork's org.jeecg.common.util.DySmsHelper (Aliyun SMS, not served): logs the SMS instead of sending it.
package org.jeecg.common.util;

import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.exceptions.ClientException;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DySmsHelper {

    /** keys names the access-key pair of the real sender; it is not logged. */
    public static boolean sendSms(String phone, JSONObject templateParams, String templateCode, String signName, String keys)
            throws ClientException {
        log.info("SMS (not sent) to {} sign={} template={} params={}", phone, signName, templateCode,
                templateParams == null ? null : templateParams.toJSONString());
        return true;
    }
}
