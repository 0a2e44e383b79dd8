package com.brivitra.karoo.takeaway.platform.ebai.model;

import lombok.Data;

/**
 * 百度外卖接收订单
 *
 */
@Data
public class EbaiReceiveOrderCommand extends EbaiOrderBaseCommand {
}
