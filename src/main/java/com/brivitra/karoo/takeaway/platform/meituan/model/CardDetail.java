package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

/**
 * 美团卡券中的商品券明细
 */
@Data
public class CardDetail {
}
