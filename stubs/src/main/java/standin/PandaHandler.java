// Stand-in for the PandaGrasp (熊猫抓单) cloud: shop register (/panda/mt/bindv2/index.html, JSON {appId, timestamp,
// sign, body}) issues an epid; unbind (/panda/index.php?action=unbind&epid=) releases it. Replies {status: 1|0, msg, data}.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PandaHandler implements HttpHandler {

    /** Registered shops (register body) by epid. */
    public static final Map<String, JSONObject> SHOPS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject reply;
        if (path.endsWith("/mt/bindv2/index.html")) {
            JSONObject req = raw.startsWith("{") ? JSON.parseObject(raw) : new JSONObject();
            JSONObject body = req.getJSONObject("body");
            // The sign is only checked for being present, never against a key, so any non-null
            // sign is accepted.
            if (req.getString("sign") == null || body == null || body.getString("mobile") == null) {
                reply = new JSONObject().fluentPut("status", 0).fluentPut("msg", "参数错误");
            } else {
                String epid = "EP" + SEQ.incrementAndGet();
                SHOPS.put(epid, body);
                reply = new JSONObject().fluentPut("status", 1).fluentPut("msg", "ok").fluentPut("data", new JSONObject().fluentPut("epid", epid));
            }
        } else {
            String epid = query != null && query.contains("epid=") ? query.substring(query.indexOf("epid=") + 5) : null;
            reply = epid != null && SHOPS.remove(epid) != null ? new JSONObject().fluentPut("status", 1).fluentPut("msg", "ok")
                    : new JSONObject().fluentPut("status", 0).fluentPut("msg", "epid 不存在");
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
