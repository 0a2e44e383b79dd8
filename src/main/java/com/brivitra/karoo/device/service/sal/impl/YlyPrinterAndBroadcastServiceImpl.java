/*
 * Drives cloud printers and voice broadcasting through form-encoded HTTP calls to the configured
 * Yly endpoint: registering and removing devices, reading status, printing order tickets and
 * speaking text. Every public operation funnels into post, which signs each request and attaches a
 * cached access token. The token is fetched lazily once and shared across calls; any failed
 * request drops it so the next call fetches a fresh one. Printing builds the ticket body once and
 * sends it once per requested copy.
 */
package com.brivitra.karoo.device.service.sal.impl;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.DeviceStatusEnum;
import com.brivitra.karoo.device.model.AudioBroadcastCommand;
import com.brivitra.karoo.device.model.DeviceEditCommand;
import com.brivitra.karoo.device.model.PrinterCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.model.YlySetVoiceResponse;
import com.brivitra.karoo.device.service.sal.YlyPrinterAndBroadcastService;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;
import com.brivitra.karoo.util.PrinterUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * 易联云打印与语音播报
 */
@Service
public class YlyPrinterAndBroadcastServiceImpl implements YlyPrinterAndBroadcastService {

    private static final Logger log = LoggerFactory.getLogger(YlyPrinterAndBroadcastServiceImpl.class);

    /**
     * Base URL that each path constant is appended to; defaults to empty when the property is
     * missing.
     */
    @Value("${could.printer.yly.url:}")
    private String url;

    @Value("${could.printer.yly.client-id:}")
    private String clientId;

    @Value("${could.printer.yly.client-secret:}")
    private String clientSecret;

    private static final String TOKEN = "/oauth/oauth";

    private static final String ADD = "/printer/addprinter";

    private static final String DELETE = "/printer/deleteprinter";

    private static final String STATUS = "/printer/getprintstatus";

    private static final String PRINT = "/print/index";

    private static final String VOICE = "/printer/setvoice";

    /**
     * Cached token shared by all calls; read and written only inside the synchronized token and
     * clearToken methods.
     */
    private String accessToken;

    @Override
    public void addDevice(String deviceNo, String deviceKey) {
        post(ADD, params("machine_code", deviceNo, "msign", deviceKey));
    }

    /**
     * 易联云状态 0离线 1在线 2缺纸
     */
    @Override
    public Integer getStatus(String deviceNo, String deviceKey) {
        try {
            // State "2" and any other value fall to EXCEPTION; a missing state makes the switch
            // throw a NullPointerException, which lands in the catch as request failures do.
            switch (post(STATUS, params("machine_code", deviceNo)).getString("state")) {
                case "0":
                    return DeviceStatusEnum.OFF_LINE.value;
                case "1":
                    return DeviceStatusEnum.ON_LINE.value;
                default:
                    return DeviceStatusEnum.EXCEPTION.value;
            }
        } catch (Exception e) {
            log.error("{} 编号易联云设备，查询出错，所以状态记录为异常", deviceNo, e);
            return DeviceStatusEnum.EXCEPTION.value;
        }
    }

    @Override
    public void print(PrinterCommand command) {
        PrinterTemplate t = command.getPrinterTemplate();
        // A non-null, non-zero flag first sends a large-font cancellation slip with pickup code,
        // title and store name; the normal copies are then printed after it.
        if (null != command.getIzPrintCancel() && 0 != command.getIzPrintCancel()) {
            send(command, "<FS2><center>#" + t.getPickUpCode() + " " + t.getTitle() + "已取消</center></FS2>\n<center>*" + t.getStoreName() + "*</center>\n");
        }
        // Built once and reused for every customer and kitchen copy.
        String ticket = ticket(command, t);
        // A null count prints no customer copy; each copy appends the paid amount, then address
        // and customer name lines only when those are non-empty.
        for (int i = 0; i < (null == command.getCustomerInvoice() ? 0 : command.getCustomerInvoice()); i++) {
            send(command, ticket + "实付：" + t.getPaidAmount() + "\n" + (StringUtils.isEmpty(t.getRecipientAddress()) ? "" : t.getRecipientAddress() + "\n") + (StringUtils.isEmpty(t.getCustomerName()) ? "" : t.getCustomerName() + "\n"));
        }
        // Kitchen copies get a centered header line and carry no payment or address details.
        for (int i = 0; i < (null == command.getKitchenInvoice() ? 0 : command.getKitchenInvoice()); i++) {
            send(command, "<center>厨房联</center>\n" + ticket);
        }
    }

    /**
     * Composes the shared ticket body: heading, store, order time when present, remarks (blank
     * when empty), then one three-column row per item under dashed group names, ending with a
     * dashed rule.
     */
    private String ticket(PrinterCommand command, PrinterTemplate t) {
        StringBuilder content = new StringBuilder("<FS2><center>#" + t.getPickUpCode() + " " + t.getTitle() + "</center></FS2>\n");
        content.append("<center>*").append(t.getStoreName()).append("*</center>\n");
        if (null != t.getCreateTime()) {
            content.append("下单时间：").append(DateFormatUtils.format(t.getCreateTime(), "yyyy-MM-dd HH:mm:ss")).append("\n");
        }
        content.append("<FB>备注：").append(StringUtils.isEmpty(t.getRemarks()) ? "" : t.getRemarks()).append("</FB>\n");
        if (!CollectionUtils.isEmpty(t.getPocketList())) {
            for (CartGroups group : t.getPocketList()) {
                content.append("------").append(null == group.getName() ? "" : group.getName()).append("------\n");
                // A group without items still prints its dashed header line.
                if (CollectionUtils.isEmpty(group.getGoodsDetailList())) {
                    continue;
                }
                for (GoodsDetail g : group.getGoodsDetailList()) {
                    List<String> names = new ArrayList<>();
                    names.add(g.getName());
                    // Item name, specs and properties are joined with underscores, e.g. a name
                    // plus one spec prints as name_spec.
                    if (null != g.getSpecs()) names.addAll(g.getSpecs());
                    if (null != g.getFoodPropertys()) names.addAll(g.getFoodPropertys());
                    // Line amount is price times quantity, e.g. price 12.50 and quantity 2 give
                    // 25.00; a null price shows 0.
                    BigDecimal amount = null == g.getPrice() ? BigDecimal.ZERO : g.getPrice().multiply(new BigDecimal(g.getNum()));
                    List<Column> columns = Arrays.asList(new Column(false, "<FB>王</FB>", false, "<FS>王</FS>", String.join("_", names)),
                            new Column(false, "<FB>王</FB>", false, "<FS>王</FS>", "x" + g.getNum(), 1),
                            new Column(false, "<FB>王</FB>", false, "<FS>王</FS>", amount.toString(), 1));
                    content.append(PrinterUtil.createRow(3, columns, command.getModel()));
                }
            }
        }
        return content.append("--------------------------------\n").toString();
    }

    private void send(PrinterCommand command, String content) {
        // Each call prints one copy; origin_id comes from the command or, when empty, from a fresh
        // dash-free UUID, so such copies get distinct ids.
        post(PRINT, params("machine_code", command.getNumber(), "content", content,
                "origin_id", StringUtils.isEmpty(command.getOriginId()) ? UUID.randomUUID().toString().replace("-", "") : command.getOriginId()));
    }

    @Override
    public void broadcast(AudioBroadcastCommand command) {
        // Request failures throw from post; the response body is only logged here.
        JSONObject body = post(VOICE, params("machine_code", command.getNumber(), "content", command.speech(), "is_file", "false", "aid", "1"));
        log.info("易联云语音播报：{}", body.toJavaObject(YlySetVoiceResponse.class));
    }

    @Override
    public void edit(DeviceEditCommand command) {
        //  重新授权：以新的密钥添加设备
        addDevice(command.getNumber(), command.getSecret());
    }

    @Override
    public void deletePrinter(String deviceNo) {
        post(DELETE, params("machine_code", deviceNo));
    }

    /**
     * Turns alternating key/value arguments into a mutable map, which post needs because it adds
     * signing fields; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Fetches the token on first use and caches it; holding the lock during the fetch makes
     * concurrent callers wait for the one request instead of each fetching.
     */
    private synchronized String token() {
        if (null == accessToken) {
            // The token request goes through post, which skips adding access_token for this path,
            // so it never calls back into token.
            accessToken = post(TOKEN, params("grant_type", "client_credentials", "scope", "all")).getString("access_token");
        }
        return accessToken;
    }

    private synchronized void clearToken(String used) {
        // Clears only if the failed request used the current token, so a token refreshed meanwhile
        // by another call is kept.
        if (null != used && used.equals(accessToken)) {
            accessToken = null;
        }
    }

    /**
     * 调用易联云接口，error 不为 0 时抛出异常，返回 body
     */
    private JSONObject post(String path, Map<String, String> params) {
        // The signature is the MD5 of client id, the timestamp in seconds and the secret
        // concatenated; each call also sends a fresh UUID as id.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("client_id", clientId);
        params.put("timestamp", timestamp);
        params.put("sign", DigestUtils.md5Hex(clientId + timestamp + clientSecret));
        params.put("id", UUID.randomUUID().toString());
        // Every path except the token endpoint carries the cached token, fetching it first when
        // none is held.
        if (!TOKEN.equals(path)) {
            params.put("access_token", token());
        }
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        params.forEach(form::add);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        String response = new RestTemplate().postForEntity(url + path, new HttpEntity<>(form, headers), String.class).getBody();
        log.info("易联云 {} 响应：{}", path, response);
        JSONObject json = JSONObject.parseObject(response);
        // Any error value other than "0" drops the token this request used, so the next call
        // fetches a new one, then fails with the reported description.
        if (!"0".equals(json.getString("error"))) {
            if (!TOKEN.equals(path)) {
                clearToken(params.get("access_token"));
            }
            throw new JeecgBootException("易联云请求失败：" + json.getString("error_description"));
        }
        JSONObject body = json.getJSONObject("body");
        // A missing body becomes an empty object; for getStatus that gives a null state, which
        // ends as EXCEPTION.
        return null == body ? new JSONObject() : body;
    }
}
