package com.brivitra.karoo.takeaway.platform.ebai.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 *
 * 用户取消订单
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class EbaiCancelOrderCommand extends EbaiOrderBaseCommand {
}
