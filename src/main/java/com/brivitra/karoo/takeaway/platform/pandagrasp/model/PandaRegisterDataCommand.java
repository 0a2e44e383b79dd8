/*
 * Store details sent at registration: contact mobile and name, shop name, province, city, address
 * and a call_back_url string.
 */
package com.brivitra.karoo.takeaway.platform.pandagrasp.model;

import lombok.Data;

/**
 * 熊猫抓单注册数据
 */
@Data
public class PandaRegisterDataCommand {

    private String mobile;
    private String name;
    private String shop_name;
    private String province;
    private String city;
    private String address;
    private String call_back_url;
}
