// Stand-in for the ZT cloud speaker API: JSON POST /play with productKey, deviceId, template (Base64 of the UTF-8
// text), accessId, timestamp, signatureRand and signatureString; the decoded text is kept per device. Unknown
// serials and unsigned requests are refused. Replies {code, msg, requestId}, code 0 for success.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class ZtHandler extends PrinterCloudHandler {

    @Override
    String reply(String method, Map<String, String> p, String body) {
        JSONObject req = JSONObject.parseObject(body.isEmpty() ? "{}" : body);
        String sn = req.getString("deviceId");
        if (!"play".equals(method)) {
            return code(404, "未知接口 " + method, req);
        }
        if (isBlank(req.getString("accessId")) || isBlank(req.getString("signatureString")) || isBlank(req.getString("template"))) {
            return code(1002, "签名或播报内容为空", req);
        }
        if (!known(sn)) {
            return code(1001, "设备不存在", req);
        }
        keep(sn, new String(Base64.getDecoder().decode(req.getString("template")), StandardCharsets.UTF_8));
        return code(0, "success", req);
    }

    private static boolean isBlank(String s) {
        return s == null || s.isEmpty();
    }

    private static String code(int code, String msg, JSONObject req) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("requestId", req.getString("requestId")).toJSONString();
    }
}
