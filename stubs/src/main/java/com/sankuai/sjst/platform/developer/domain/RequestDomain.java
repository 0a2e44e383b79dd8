// Stand-in for the Meituan catering developer SDK (sjst vendor jar, not served): only the members the code calls.
package com.sankuai.sjst.platform.developer.domain;


public enum RequestDomain {
    preUrl;

    /** Base URL of the catering API: system property meituan.sdk.url, else the stand-in server. */
    public String getValue() {
        return System.getProperty("meituan.sdk.url",
                "http://127.0.0.1:" + System.getProperty("standin.port", "18980") + "/meituan-cater");
    }
}
