/*
 * Carries a valuation result back to the caller: request number, per-capacity quotes, distance,
 * coupon details and account balance, with Lombok supplying accessors.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.coupon.entity.CouponCard;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class ValuationVO {
  @ApiModelProperty("计价返回编号，下单时请求头中设置request-no，跟踪下单&发单日志")
  private String requestNo;
  @ApiModelProperty("运力信息列表")
  private List<CapacityValuationVo> capacityValuationVoList;
  @ApiModelProperty("距离")
  private String distance;
  @ApiModelProperty("优惠券")
  private CouponCard couponCard;
  /**
   * Has no ApiModelProperty annotation, so API docs show it without a description.
   */
  private BigDecimal accountBalance;
  @ApiModelProperty("是否有优惠券")
  private Boolean izCouponCard;
}
