// Stand-in for the Ele.me open-platform SDK (me.ele.openapi:eleme-openapi-sdk, not served): only the members the code calls.
package eleme.openapi.sdk.api.entity.order;

import lombok.Data;

@Data
public class UserExtraInfo {
    private String giverPhone;
    private String greeting;
}
