// Stand-in for the GP (Gainscha/Jiabo) cloud printer API: form POSTs to /apisc/adddev (unknown serials refused),
// /apisc/getStatus (statusList of the added printers, or of the one deviceID asked for) and /apisc/sendMsg (only to
// added printers; the msgDetail is kept). Replies {code, msg, ...}, code 0 for success.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GpHandler extends PrinterCloudHandler {

    @Override
    String reply(String method, Map<String, String> p, String body) {
        String id = p.getOrDefault("deviceID", "");
        if (p.getOrDefault("memberCode", "").isEmpty() || p.getOrDefault("securityCode", "").isEmpty()) {
            return code(-1, "memberCode 或 securityCode 为空");
        }
        switch (method) {
            case "adddev":
                if (!known(id)) {
                    return code(-2, "设备编号错误");
                }
                devices.put(id, id);
                return code(0, "添加成功");
            case "getStatus":
                List<JSONObject> list = new ArrayList<>();
                for (String sn : devices.keySet()) {
                    if (id.isEmpty() || id.equals(sn)) {
                        int s = state(sn);
                        list.add(new JSONObject().fluentPut("deviceID", sn).fluentPut("online", s == 0 ? 0 : 1)
                                .fluentPut("status", s).fluentPut("outtime", "").fluentPut("printnum", received(sn).size()));
                    }
                }
                return JSONObject.parseObject(code(list.isEmpty() ? -3 : 0, list.isEmpty() ? "设备不存在" : "成功")).fluentPut("statusList", list).toJSONString();
            case "sendMsg":
                if (!devices.containsKey(id)) {
                    return code(-3, "设备不存在");
                }
                keep(id, p.get("msgDetail"));
                return JSONObject.parseObject(code(0, "发送成功")).fluentPut("msgID", nextId("gp")).toJSONString();
            default:
                return code(-4, "未知接口 " + method);
        }
    }

    private static String code(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).toJSONString();
    }
}
