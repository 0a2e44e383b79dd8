// Stand-in for the Ele.me open-platform SDK (me.ele.openapi:eleme-openapi-sdk, not served): only the members the code calls.
package eleme.openapi.sdk.api.entity.order;

import lombok.Data;
import java.util.List;

@Data
public class OGoodsItem {
    private Long vfoodId;
    private String name;
    private Integer quantity;
    private Double price;
    private Double weight;
    private List<OGroupItemSpec> newSpecs;
    private List<OGroupItemAttribute> attributes;
}
