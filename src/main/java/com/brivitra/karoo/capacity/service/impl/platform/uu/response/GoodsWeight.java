package com.brivitra.karoo.capacity.service.impl.platform.uu.response;

import lombok.Data;

@Data
public class GoodsWeight {

  public GoodsWeight(String GoodsWeightCode, String Name ,String Price) {
    this.GoodsWeightCode = GoodsWeightCode;
    this.Name = Name;
    this.Price = Price;
  }
//  商品重量代码
//      GoodsWeightCode	　string	　是
//  商品重量描述 item_weight_typeName	　string	　是
//      Name	　string	　是
//  其他费用，单位：元
//      Price	　string	　是

  private String GoodsWeightCode;

  private String Name;

  private String Price;
}
