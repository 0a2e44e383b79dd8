// Stand-in for the company fork's org.jeecg.common.util.DingDingUtils (DingTalk robot alerts, not served): logs the message it would post.
package org.jeecg.common.util;

import com.alibaba.fastjson.JSONObject;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DingDingUtils {

    public static void sendDingDingByCancel(String text, String webHookUrl) {
        sendText(text, webHookUrl);
    }

    public static void syncCustomerOrderOtherStatus(String text, String webHookUrl) {
        sendText(text, webHookUrl);
    }

    public static void sendUUCityListAlarmByText(String text, String webHookUrl) {
        sendText(text, webHookUrl);
    }

    public static void sendUUWeightCodeAlarmByText(String text, String webHookUrl) {
        sendText(text, webHookUrl);
    }

    public static void sendDingDingByMarkdown(String title, String text, String url, String webHookUrl) {
        JSONObject markdown = new JSONObject();
        markdown.put("title", title);
        markdown.put("text", url == null || url.isEmpty() ? text : text + "\n\n[" + url + "](" + url + ")");
        post("markdown", markdown, webHookUrl);
    }

    private static void sendText(String text, String webHookUrl) {
        JSONObject content = new JSONObject();
        content.put("content", text);
        post("text", content, webHookUrl);
    }

    private static void post(String msgType, JSONObject body, String webHookUrl) {
        JSONObject message = new JSONObject();
        message.put("msgtype", msgType);
        message.put(msgType, body);
        log.info("DingTalk robot message (not sent) to {}: {}", webHookUrl, message.toJSONString());
    }
}
