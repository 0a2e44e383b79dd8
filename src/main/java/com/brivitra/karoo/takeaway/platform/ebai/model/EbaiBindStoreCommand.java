/*
 * Carries a store bind or unbind notification: the base command fields plus result, operator, time
 * and shop list as raw strings, ignoring unknown JSON properties.
 */
package com.brivitra.karoo.takeaway.platform.ebai.model;

import com.brivitra.karoo.takeaway.platform.BaseWaimaiCommand;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * 门店绑定或解绑
 *
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class EbaiBindStoreCommand extends BaseWaimaiCommand {
    private String bind_result;
    private String operating_user;
    private String operating_time;
    private String shopList;

}
