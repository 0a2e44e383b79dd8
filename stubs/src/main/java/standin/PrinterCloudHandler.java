// Common part of the printer and audio cloud stand-ins (Feie, GP, YLY, ZT): the devices added to a cloud, the tickets
// printed and the texts broadcast per device serial (read back with GET <api>/printed?sn=SERIAL or received(serial)),
// and the state a serial stands for: a serial is known when it is all digits; one ending in 0 is offline, one ending
// in 9 is online with a fault (out of paper), any other is online and working.
package standin;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PrinterCloudHandler extends DeliveryPlatformHandler {

    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();

    /** serial -> key of the devices added to this cloud */
    final Map<String, String> devices = new ConcurrentHashMap<>();

    /** Tickets printed and texts broadcast to a device, in order. */
    public static List<String> received(String serial) {
        return RECEIVED.getOrDefault(serial, List.of());
    }

    @Override
    String answer(String method, Map<String, String> query, String body) {
        if ("printed".equals(method)) {
            return JSON.toJSONString(received(query.get("sn")));
        }
        Map<String, String> params = new HashMap<>(query);
        if (!body.trim().startsWith("{")) {
            params.putAll(form(body));
        }
        return reply(method, params, body);
    }

    /** Answers one call: method is the last path segment, params the URL and form parameters. */
    abstract String reply(String method, Map<String, String> params, String body);

    static boolean known(String serial) {
        return serial != null && serial.matches("\\d+");
    }

    static void keep(String serial, String text) {
        RECEIVED.computeIfAbsent(serial, k -> new CopyOnWriteArrayList<>()).add(text);
    }

    /** 0 offline, 1 online and working, 2 online with a fault */
    static int state(String serial) {
        return serial.endsWith("0") ? 0 : serial.endsWith("9") ? 2 : 1;
    }
}
