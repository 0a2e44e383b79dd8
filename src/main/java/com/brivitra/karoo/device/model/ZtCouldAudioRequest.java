/*
 * Request data for a cloud audio-playback call, carrying the target device, volume, amount,
 * display text and signing fields. A new instance takes its timestamp from the clock at
 * construction and starts with fixed defaults for action, timeout and signature version. The
 * template and traceInfo setters store the Base64 form of the text's UTF-8 bytes, and the getters
 * return that encoded form rather than the raw text.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@Data
public class ZtCouldAudioRequest {
    /**
     * 操作名称
     * 目前仅可填写play
     */
    private String action="play";
    /**
     * 语音配置所使用的ProductKey
     */
    private String productKey;
    /**
     * 语音配置所使用的设备ID
     */
    private String deviceId;
    /**
     * 音量大小0-255
     */
    private int volume;
    /**
     * 金额 可以是整数，也可以是小数。
     * 整数取值范围：0 至 922,337,203,685,477,5807。例如：100。若超出这一范围则合成的音频可能无法正常播放。
     * 小数取值范围：0.00-9,223,372,036,854,7758.07。即小数点前16位是整数位，小数点后两位是小数位。若整数位超出16位，合成的音频可能无法正常播放。举例： 填入100.12，合成的音频为一百点一二元；若填入100元0角0分，由于语文发音习惯，合成的音频为一百元点零零 
     */
    private String amount;
    /**
     * 解码字符串为UTF-8字符集，格式代码见附录代码
     */
    private String template;
    /**
     *请求频道，传入值为同样数值的时候只会触发最近的一次播报，仅限有需要顺序播报的场景使用
     */
    private String traceId;
    /**
     * string
     * 设备画面展示的订单信息（在前端接口为字段order）
     * 解码字符串为UTF-8字符集，格式代码见附录代码3
     * orderInfo（可选，用于屏幕展示）例如每日一笔的名称、金额、时间等信息，用于屏幕展示，语音内容仍是amount参数里的金额，orderInfo是用户下单后实时传入，用于动态展示在产品的屏幕上当前订单的各种信息
     */
    private String traceInfo;
    /**
     * 1.标准、2、3
     * 1和3：需要二维码的场景
     * 2：不需要二维码的设备
     * 切模版下发协议，传值为template参数对应的字符串中，未用到###codeUrl的无需传此参数，否则下发协议报错。
     * 1：表明一个直接的跳转链接方式
     * 2：表明后台进行转短链方式进行
     */
    private int timeout=1;
    private String accessId;
    /**
     * 时间戳，精确到毫秒
     */
    private String timestamp;
    /**
     * 当前签名版本号：目前为"1"
     */
    private String signatureVer="1";
    /**
     * 随机字符串
     */
    private String signatureRand;
    /**
     * 签名值
     */
    private String signatureString;
    private String requestId;
    public ZtCouldAudioRequest(){
        // The time is taken once, as milliseconds since the epoch in decimal, so a reused instance
        // keeps the time at which it was built.
        this.timestamp = String.valueOf(System.currentTimeMillis());
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        // For example, "ab" is stored as "YWI="; a null argument throws NullPointerException, and
        // calling this again on an already encoded value encodes it a second time.
        String temp = Base64.getEncoder().encodeToString(template.getBytes(StandardCharsets.UTF_8)); // UTF-8字节再做Base64编码
        this.template = temp;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public void setTraceInfo(String traceInfo) {
        // Encoded the same way as template, so the same rules hold for null and for repeated
        // encoding.
        String temp  = Base64.getEncoder().encodeToString(traceInfo.getBytes(StandardCharsets.UTF_8)); // UTF-8字节再做Base64编码
        this.traceInfo = temp;
    }
}
