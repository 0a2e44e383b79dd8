// Stand-in for an open-API partner's notify endpoint (the sendUrl/notifyUrl a partner gives with its orders): keeps
// each event pushed to /partner/<name> (JSON body, or form fields as JSON) and answers SUCCESS; a name starting with
// "fail" answers FAIL, so the sender retries. Read back with received(name).
package standin;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PartnerHandler extends DeliveryPlatformHandler {

    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();

    public static List<String> received(String name) {
        return RECEIVED.getOrDefault(name, List.of());
    }

    @Override
    String answer(String name, Map<String, String> query, String body) {
        String event = body.trim().startsWith("{") ? body : JSON.toJSONString(form(body));
        RECEIVED.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(event);
        return name.startsWith("fail") ? "FAIL" : "SUCCESS";
    }
}
