package com.brivitra.karoo.takeaway.platform.ebai.model;

import lombok.Data;

/**
 * 百度外卖确认订单
 *
 */
@Data
public class EbaiConfirmOrderCommand extends EbaiOrderBaseCommand {
}
