// Stand-in for the Ele.me retail (Ebai) SDK DTOs (vendor zip jar, not served): only the members the code calls.
package me.ele.retail.param;

import lombok.Data;

@Data
public class MeEleNopDoaApiDtoOrderGetOrder {
    private String order_id;
    private String business_type;
    private Long create_time;
    private Ext ext;
    private String invoice_title;
    private Long latest_send_time;
    private Integer need_invoice;
    private Integer order_index;
    private Integer package_fee;
    private String remark;
    private Integer send_fee;
    private Integer send_immediately;
    private Long send_time;
    private Integer status;
    private Integer total_fee;
    private Integer user_fee;

    @Data
    public static class Ext {
        private String greeting;
    }
}
