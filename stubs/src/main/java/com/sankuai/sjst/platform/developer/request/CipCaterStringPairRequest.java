// Stand-in for the Meituan catering developer SDK (sjst vendor jar, not served): only the members the code calls.
package com.sankuai.sjst.platform.developer.request;

import com.sankuai.sjst.platform.developer.domain.RequestMethod;
import com.sankuai.sjst.platform.developer.domain.RequestSysParams;
import com.sankuai.sjst.platform.developer.utils.SignUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CipCaterStringPairRequest {
    protected String url;
    protected RequestMethod requestMethod = RequestMethod.POST;
    private RequestSysParams requestSysParams;

    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    public void setRequestSysParams(RequestSysParams requestSysParams) {
        this.requestSysParams = requestSysParams;
    }

    /** Sends the business params with the system params (token, timestamp, sign) as a form and returns the reply body. */
    public String doRequest() throws IOException, URISyntaxException {
        Map<String, String> params = new TreeMap<>();
        getParams().forEach((k, v) -> {
            if (v != null) params.put(k, v);
        });
        params.put("appAuthToken", requestSysParams == null ? "" : requestSysParams.getAppAuthToken());
        params.put("charset", "UTF-8");
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("version", "1");
        params.put("sign", SignUtils.createSign(requestSysParams == null ? "" : requestSysParams.getSecret(), params));
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        boolean get = requestMethod == RequestMethod.GET;
        HttpURLConnection conn = (HttpURLConnection) new URI(get ? url + "?" + form : url).toURL().openConnection();
        conn.setRequestMethod(get ? "GET" : "POST");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        if (!get) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
