/*
 * Holds one delivery-capacity quote: total, discount, tip and service amounts, the carrier's
 * identity and courier contact, coupon state, and a list of cost details. Lombok generates the
 * plain accessors. The added service-fee getter scans the cost-detail list and is marked to stay
 * out of the JSON output, so it does not appear as an extra property.
 */
package com.brivitra.karoo.capacity.vo;

import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.coupon.entity.CouponCard;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;
import org.springframework.util.CollectionUtils;

@Data
public class CapacityValuationVo {

    @ApiModelProperty(value="配送总额")
    private BigDecimal totalAmount;

    @ApiModelProperty(value="运力品牌")
    private CapacityTypeEnum capacityTypeEnum;

    @ApiModelProperty(value="配送单号")
    private String deliveryOrderNo;

    @ApiModelProperty(value="运力id")
    private Long capacityId;

    private Integer canUseCoupon;

    @ApiModelProperty(value="运力名称")
    private String capacityName;

    @ApiModelProperty(value="运力标识（1：平台 2：自运力）")
    private Integer capacityFlag;

    @ApiModelProperty(value="运力logo")
    private String capacityLogo;

    @ApiModelProperty(value="计价信息")
    private String valuationInfo;

    @ApiModelProperty(value="运力是否屏蔽")
    private Boolean defaultCheck;

    @ApiModelProperty(value="运力品牌ID")
    private Long capacityTypeId;

    @ApiModelProperty(value = "运力费用细节")
    private List<CostDetailVo> costDetailVos;

    @ApiModelProperty(value = "总距离")
    private String totalDistance;

    @ApiModelProperty(value = "配送员姓名")
    private String deliveryName;

    @ApiModelProperty(value = "配送员手机号")
    private String deliveryPhone;

    @ApiModelProperty(value = "运力平台优惠金额")
    private BigDecimal discountAmount;

    @ApiModelProperty(value = "服务费")
    private BigDecimal ownServiceFee;

    @ApiModelProperty(value = "展示小费")
    private BigDecimal estimatedTipAmount;

    @ApiModelProperty(value = "是否发单成功")
    private Integer izSendSuccess;

    private Boolean izCouponCard;

    private CouponCard couponCard;


    /**
     * Amount of the first service-fee cost detail, or null if there is none.
     */
    @JsonIgnore
    public BigDecimal getServiceFee() {
        // A null or empty list returns null without iterating, so callers must handle null when no
        // cost breakdown was attached.
        if(!CollectionUtils.isEmpty(costDetailVos)){
            for(CostDetailVo costDetailVo : costDetailVos){
                // Comparing enum constants by identity is enough here. The loop stops at the first
                // SERVICE_FEE entry, so any later service-fee entries are ignored rather than
                // summed.
                if(costDetailVo.getExplainType()== CostDetailVo.ExplainTypeEnum.SERVICE_FEE){
                    return costDetailVo.getAmount();
                }
            }
        }
        // Also reached when cost details exist but none of them is a service fee.
        return null;
    }
}
