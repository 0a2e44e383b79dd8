// Stand-in for the Ele.me open-platform SDK (me.ele.openapi:eleme-openapi-sdk, not served): only the members the code calls.
package eleme.openapi.sdk.config;


public class Config {
    private final boolean sandbox;
    private final String appKey;
    private final String appSecret;

    public Config(boolean sandbox, String appKey, String appSecret) {
        this.sandbox = sandbox;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public String getAppKey() {
        return appKey;
    }
}
