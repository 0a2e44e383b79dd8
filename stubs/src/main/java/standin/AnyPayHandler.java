// Stand-in for the any-pay (JuBei) payment gateway under /anypay/: qrcodepay (C2B QR code), unifiedpay (mini-program
// pay), openapi (WeChat/Alipay app pay), refund, refund-refresh. Requests are JSON signed as util.SignatureUtils signs
// (MD5 of sorted key=value pairs + "key=" secret); orders and refunds are kept in memory. POST /anypay/pay
// {trade_no | out_trade_no} plays the payer: it marks the order paid and answers the notify body the gateway posts back.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AnyPayHandler implements HttpHandler {

    public static final String SECRET = "standin-secret";
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L);
    /** trade_no -> order {out_trade_no, total_amount, pay_entry, paid, refunded} */
    public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** trade_refund_no -> refund reply */
    public static final Map<String, JSONObject> REFUNDS = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String op = ex.getRequestURI().getPath().substring("/anypay/".length());
        JSONObject req = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject reply;
        if (req == null) {
            reply = error("1001", "empty request");
        } else if (!"pay".equals(op) && !sign(req).equals(req.getString("sign"))) {
            reply = error("1002", "签名错误");
        } else {
            reply = answer(op, req);
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String op, JSONObject req) {
        switch (op) {
            case "qrcodepay":
            case "unifiedpay":
            case "openapi": {
                Integer amount = req.getInteger("total_amount");
                if (amount == null || amount <= 0 || req.getString("out_trade_no") == null) {
                    return error("1001", "total_amount/out_trade_no 不合法");
                }
                String tradeNo = "AP" + SEQ.incrementAndGet();
                JSONObject order = new JSONObject();
                order.put("out_trade_no", req.getString("out_trade_no"));
                order.put("total_amount", amount);
                order.put("pay_entry", req.getInteger("pay_entry") == null ? 0 : req.getInteger("pay_entry"));
                order.put("refunded", 0);
                ORDERS.put(tradeNo, order);
                JSONObject r = ok(req);
                r.put("trade_no", tradeNo);
                if ("qrcodepay".equals(op)) {
                    r.put("payment_url", "http://127.0.0.1:" + System.getProperty("standin.port", "18980") + "/anypay/cashier/" + tradeNo);
                } else {
                    // pay_info here holds only trade_no and total_amount, not the parameters a
                    // WeChat or Alipay client needs to start a real payment.
                    r.put("pay_info", "{\"trade_no\":\"" + tradeNo + "\",\"total_amount\":" + amount + "}");
                }
                return r;
            }
            case "pay": {
                String tradeNo = tradeNo(req);
                if (tradeNo == null) {
                    return error("1004", "订单不存在");
                }
                JSONObject order = ORDERS.get(tradeNo);
                order.put("paid", true);
                JSONObject n = ok(req);
                n.put("total_amount", order.get("total_amount"));
                n.put("trade_no", tradeNo);
                n.put("out_trade_no", order.get("out_trade_no"));
                n.put("pay_entry", order.get("pay_entry"));
                n.put("trade_state", 1);
                n.put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                n.put("sign", sign(n));
                return n;
            }
            case "refund": {
                String tradeNo = tradeNo(req);
                Integer amount = req.getInteger("refund_amount");
                if (tradeNo == null || !ORDERS.get(tradeNo).getBooleanValue("paid")) {
                    return error("1004", "订单不存在或未支付");
                }
                JSONObject order = ORDERS.get(tradeNo);
                if (amount == null || amount <= 0 || order.getIntValue("refunded") + amount > order.getIntValue("total_amount")) {
                    return error("1005", "退款金额超出可退金额");
                }
                order.put("refunded", order.getIntValue("refunded") + amount);
                JSONObject r = ok(req);
                r.put("trade_no", tradeNo);
                r.put("out_trade_no", order.get("out_trade_no"));
                r.put("trade_refund_no", "RF" + SEQ.incrementAndGet());
                r.put("out_refund_no", req.getString("out_refund_no"));
                r.put("refund_amount", amount);
                // The refund is answered with trade_refund_status 1 at once and moves no money. It
                // only adds to the order's refunded sum, and refund-refresh later returns this
                // same stored reply unchanged.
                r.put("trade_refund_status", 1);
                REFUNDS.put(r.getString("trade_refund_no"), r);
                return r;
            }
            case "refund-refresh": {
                JSONObject refund = REFUNDS.get(String.valueOf(req.getString("trade_refund_no")));
                return refund == null ? error("1004", "退款单不存在") : refund;
            }
            default:
                return error("1000", "unknown api " + op);
        }
    }

    private static String tradeNo(JSONObject req) {
        String tradeNo = req.getString("trade_no");
        if (tradeNo != null) {
            return ORDERS.containsKey(tradeNo) ? tradeNo : null;
        }
        String out = req.getString("out_trade_no");
        return ORDERS.entrySet().stream().filter(e -> e.getValue().getString("out_trade_no").equals(out))
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    private static JSONObject ok(JSONObject req) {
        JSONObject r = new JSONObject(true);
        r.put("code", "0000");
        r.put("err_msg", "");
        r.put("appid", req.getString("appid"));
        r.put("merchant_no", req.getString("merchant_no"));
        r.put("nonce_str", "N" + SEQ.incrementAndGet());
        return r;
    }

    private static JSONObject error(String code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("err_msg", msg);
        return r;
    }

    static String sign(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(json).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !"".equals(e.getValue().toString())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(SECRET);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
