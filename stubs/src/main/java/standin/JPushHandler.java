// Stand-in for the JPush push REST API (api.jpush.cn/v3/push): checks Basic auth appKey:masterSecret, needs platform,
// audience and notification/message in the JSON body, answers {"sendno","msg_id"} or JPush's {"error":{code,message}}.
// Keeps each accepted push body; read back with pushes().
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class JPushHandler implements HttpHandler {

    /**
     * Only this one fixed appKey:masterSecret pair passes; the real service checks the credentials
     * of each registered app.
     */
    static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("standin-app:standin-secret".getBytes(StandardCharsets.UTF_8));
    private static final List<JSONObject> PUSHES = new CopyOnWriteArrayList<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    public static List<JSONObject> pushes() {
        return PUSHES;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        JSONObject push = null;
        try {
            push = JSON.parseObject(body);
        } catch (Exception ignored) {
        }
        if (!AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            reply = error(1004, "Authen failed");
        } else if (!ex.getRequestURI().getPath().endsWith("/v3/push") || push == null || push.get("platform") == null
                || push.get("audience") == null || (push.get("notification") == null && push.get("message") == null)) {
            // This branch checks only that platform, audience and notification or message are
            // present, not their values, which the real API validates.
            status = 400;
            reply = error(1003, "Parameter value is invalid");
        } else {
            PUSHES.add(push);
            reply = new JSONObject().fluentPut("sendno", "0").fluentPut("msg_id", String.valueOf(SEQ.incrementAndGet())).toJSONString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(int code, String message) {
        return new JSONObject().fluentPut("error", new JSONObject().fluentPut("code", code).fluentPut("message", message)).toJSONString();
    }
}
