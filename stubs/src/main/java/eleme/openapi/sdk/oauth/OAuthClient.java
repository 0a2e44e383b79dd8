// Stand-in for the Ele.me open-platform SDK (me.ele.openapi:eleme-openapi-sdk, not served): only the members the code calls.
package eleme.openapi.sdk.oauth;

import eleme.openapi.sdk.config.Config;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OAuthClient {
    /** Authorization page of the open platform; a setting so that a run never reaches the outside host. */
    private static final String AUTH_URL = System.getProperty("eleme.oauth.url", "https://open-api.shop.ele.me/authorize");

    private final Config config;

    public OAuthClient(Config config) {
        this.config = config;
    }

    public String getAuthUrl(String redirectUri, String scope, String state) {
        try {
            return AUTH_URL + "?response_type=code&client_id=" + config.getAppKey()
                    + "&redirect_uri=" + URLEncoder.encode(redirectUri, "UTF-8") + "&scope=" + scope + "&state=" + state;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
