// Stand-in for the YLY (Yilianyun, open-api.10ss.net) cloud printer and broadcast API: form POSTs to /oauth/oauth
// (client_credentials token), /printer/addprinter (machine_code + msign; unknown serials refused), /printer/deleteprinter,
// /printer/getprintstatus (state 0 offline, 1 online, 2 out of paper), /print/index (content kept) and
// /printer/setvoice (text kept). Every call but oauth needs an issued access_token and a sign. Replies
// {error, error_description, body}, error "0" for success.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class YlyHandler extends PrinterCloudHandler {

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @Override
    String reply(String method, Map<String, String> p, String body) {
        String sn = p.get("machine_code");
        if (p.getOrDefault("client_id", "").isEmpty() || p.getOrDefault("sign", "").isEmpty()) {
            return error("2", "client_id 或 sign 为空", null);
        }
        if ("oauth".equals(method)) {
            String token = nextId("yly");
            tokens.add(token);
            return error("0", "success", new JSONObject().fluentPut("access_token", token).fluentPut("refresh_token", token + "r")
                    .fluentPut("machine_code", "").fluentPut("expires_in", 2592000).fluentPut("scope", "all"));
        }
        if (!tokens.contains(p.get("access_token"))) {
            return error("18", "access_token过期或错误", null);
        }
        if ("addprinter".equals(method)) {
            if (!known(sn) || p.getOrDefault("msign", "").isEmpty()) {
                return error("10", "终端号或密钥错误", null);
            }
            devices.put(sn, p.get("msign"));
            return error("0", "success", null);
        }
        if (!devices.containsKey(sn)) {
            return error("16", "该终端未授权", null);
        }
        switch (method) {
            case "deleteprinter":
                devices.remove(sn);
                return error("0", "success", null);
            case "getprintstatus":
                return error("0", "success", new JSONObject().fluentPut("state", String.valueOf(state(sn))));
            case "index":
                keep(sn, p.get("content"));
                return error("0", "success", new JSONObject().fluentPut("id", nextId("")).fluentPut("origin_id", p.get("origin_id")));
            case "setvoice":
                keep(sn, p.get("content"));
                return error("0", "success", new JSONObject().fluentPut("aid", p.getOrDefault("aid", "0")));
            default:
                return error("1", "未知接口 " + method, null);
        }
    }

    private static String error(String error, String description, Object body) {
        return new JSONObject().fluentPut("error", error).fluentPut("error_description", description).fluentPut("body", body).toJSONString();
    }
}
