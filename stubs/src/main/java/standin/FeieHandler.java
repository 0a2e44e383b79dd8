// Stand-in for the Feie cloud printer API (api.feieyun.cn/Api/Open/): one form POST endpoint, the call named by
// apiname: Open_printerAddlist (printerContent "sn#key" lines; unknown serials and serials added before are refused
// in the "no" list), Open_queryPrinterStatus and Open_printMsg (only for added printers). Replies {msg, ret, data}.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeieHandler extends PrinterCloudHandler {

    private static final String[] STATES = {"离线。", "在线，工作状态正常。", "在线，工作状态不正常。"};

    @Override
    String reply(String method, Map<String, String> p, String body) {
        String api = p.getOrDefault("apiname", ""), sn = p.get("sn");
        // Only the presence of user and sig is checked here. The sig itself is never verified,
        // unlike Feie, which rejects a wrong signature.
        if (p.getOrDefault("user", "").isEmpty() || p.getOrDefault("sig", "").isEmpty()) {
            return ret(-2, "参数错误 : 缺少 user 或 sig", null);
        }
        switch (api) {
            case "Open_printerAddlist":
                List<String> ok = new ArrayList<>(), no = new ArrayList<>();
                for (String line : p.getOrDefault("printerContent", "").split("\n")) {
                    String[] f = line.trim().split("#");
                    if (!known(f[0]) || f.length < 2 || f[1].isEmpty()) {
                        no.add(line + " 错误：识别码不正确");
                    } else if (devices.putIfAbsent(f[0], f[1]) != null) {
                        no.add(line + " 错误：已被添加过");
                    } else {
                        ok.add(line);
                    }
                }
                return ret(0, "ok", new JSONObject().fluentPut("ok", ok).fluentPut("no", no));
            case "Open_queryPrinterStatus":
                return devices.containsKey(sn) ? ret(0, "ok", STATES[state(sn)]) : ret(1002, "打印机编号和用户不匹配", null);
            case "Open_printMsg":
                if (!devices.containsKey(sn)) {
                    return ret(1002, "打印机编号和用户不匹配", null);
                }
                for (int i = 0; i < Integer.parseInt(p.getOrDefault("times", "1")); i++) {
                    keep(sn, p.get("content"));
                }
                return ret(0, "ok", sn + "_" + nextId(""));
            default:
                return ret(-2, "参数错误 : 未知的 apiname " + api, null);
        }
    }

    private static String ret(int ret, String msg, Object data) {
        return new JSONObject().fluentPut("msg", msg).fluentPut("ret", ret).fluentPut("data", data)
                .fluentPut("serverExecutedTime", 3).toJSONString();
    }
}
