package com.brivitra.karoo.takeaway.platform.ebai.model;

import lombok.Data;

/**
 * 百度外卖订单完成
 *
 */
@Data
public class EbaiSuccessOrderCommand extends EbaiOrderBaseCommand {

}
