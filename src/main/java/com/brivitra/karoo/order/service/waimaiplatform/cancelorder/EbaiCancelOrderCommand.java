package com.brivitra.karoo.order.service.waimaiplatform.cancelorder;

import com.brivitra.karoo.order.service.waimaiplatform.EbaiOrderBaseCommand;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * @Description 饿百取消订单消息
 **/
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class EbaiCancelOrderCommand extends EbaiOrderBaseCommand {
}
