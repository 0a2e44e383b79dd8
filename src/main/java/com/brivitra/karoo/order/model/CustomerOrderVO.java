/*
 * Carries one customer order as a mutable bean whose fields are described for API documentation
 * through Swagger's ApiModelProperty. Each field has one getter and one setter with no logic
 * between them. Callers fill it through the setters and read it back through the getters; nothing
 * is checked or derived, so any field may be null. equals, hashCode and toString each walk every
 * field in the same declaration order and read through the getters, so the three stay consistent
 * only if a new field is added to all of them. The nested DeliveryOrderInfoVO list is compared,
 * hashed and printed through that type's own methods.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.capacity.model.DeliveryOrderInfoVO;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Declares no constructor, so the implicit no-argument one leaves every field null until a setter
 * runs. The class is not final and defines canEqual so that subclasses can take part in equals
 * without breaking symmetry.
 */
public class CustomerOrderVO {
    /**
     * id and orderNo both name the order, yet equals does not stop at either of them. Two
     * instances with the same id and orderNo are still unequal if any other field differs, for
     * example a later status.
     */
    @ApiModelProperty("订单ID")
    private Long id;

    @ApiModelProperty("订单号")
    private String orderNo;

    /**
     * deliveryDemandPlatformId, takeawayPlatformName and deliveryDemandPlatformImage are separate
     * fields with no link enforced here. Setting the id does not fill in the name or the image.
     */
    @ApiModelProperty("外卖平台ID")
    private Long deliveryDemandPlatformId;

    @ApiModelProperty("外卖平台名称")
    private String takeawayPlatformName;


    @ApiModelProperty("取货码")
    private String pickUpNumber;

    /**
     * Date fields are mutable and are stored by reference in their setters. Changing a Date object
     * after passing it in changes this order's state, its equals result and its hash code.
     */
    @ApiModelProperty("预约时间")
    private Date appointmentTime;

    /**
     * status is a boxed Integer and the setter accepts any value. In equals and hashCode an unset
     * status (null) is distinct from every number, zero included.
     */
    @ApiModelProperty("订单状态")
    private Integer status;

    @ApiModelProperty("收件信息字符串")
    private String receiveAddressInfo;

    @ApiModelProperty("发件信息字符串")
    private String sendAddressInfo;

    /**
     * No ordering is enforced among orderTime, receiveTime, sendTime and endTime. Each setter
     * accepts any Date, or null, independently of the others.
     */
    @ApiModelProperty("下单时间")
    private Date orderTime;

    @ApiModelProperty("接单时间")
    private Date receiveTime;

    @ApiModelProperty("取货时间")
    private Date sendTime;

    @ApiModelProperty("期望上门时间")
    private Date visitingTime;

    @ApiModelProperty("备注")
    private String remark;

    @ApiModelProperty("订单结束时间")
    private Date endTime;

    /**
     * The money fields use BigDecimal, whose equals and hashCode depend on scale as well as value.
     * Amounts of 5.0 and 5.00 make two orders unequal, even though compareTo reports the same
     * amount.
     */
    @ApiModelProperty("配送费")
    private BigDecimal deliveryFee;

    @ApiModelProperty("服务费")
    private BigDecimal serviceFee;

    @ApiModelProperty("店铺名称")
    private String storeName;

    @ApiModelProperty("外卖平台图片")
    private String deliveryDemandPlatformImage;

    @ApiModelProperty("品类名称")
    private String categoryName;

    @ApiModelProperty("品类ID")
    private Long categoryId;

    /**
     * weight is a boxed Integer, so an unset weight differs from 0. In hashCode a null weight adds
     * 43, while a zero weight adds Integer.valueOf(0).hashCode(), which is 0.
     */
    @ApiModelProperty("物品重量 单位(g)")
    private Integer weight;

    @ApiModelProperty("违约金")
    private BigDecimal deductFee;

    /**
     * cancelReason and abnormalReason are free text with no tie to status in this class. Setting
     * either one leaves status unchanged, and clearing status leaves them in place.
     */
    @ApiModelProperty("取消原因")
    private String cancelReason;

    /**
     * The list is kept exactly as handed over. List equality is order-sensitive and element-wise,
     * so [a, b] and [b, a] give unequal orders. An empty list and a null list are also unequal.
     */
    @ApiModelProperty("配送单信息")
    private List<DeliveryOrderInfoVO> deliveryOrderInfoVOList;

    @ApiModelProperty("小费")
    private BigDecimal tip;

    /**
     * None of the fee fields is derived from another inside this class. Setting tip or addFee does
     * not change deliveryFee, dispatchFee or serviceFee, so any total must be computed by the
     * caller.
     */
    @ApiModelProperty("加价、临时溢价")
    private BigDecimal addFee;

    /**
     * couponsId and couponDiscountAmount are independent. Clearing the coupon id leaves the
     * discount amount as it was, and the reverse holds too.
     */
    @ApiModelProperty("优惠劵id")
    private Long couponsId;

    @ApiModelProperty("配送平台费用，不含小费")
    private BigDecimal dispatchFee;

    /**
     * storeId is a String, unlike categoryId and couponsId, which are Long. equals therefore
     * compares it with String equality, which is case- and whitespace-sensitive: "12" and " 12"
     * differ.
     */
    @ApiModelProperty("门店id")
    private String storeId;

    @ApiModelProperty("优惠券优惠金额")
    private BigDecimal couponDiscountAmount;

    /**
     * outOrderId and orderNo are both compared in equals. Two instances with the same orderNo but
     * different outOrderId values are not equal.
     */
    @ApiModelProperty("外卖平台订单号")
    private String outOrderId;

    /**
     * type is stored as any Integer with no range check. A value outside the documented codes is
     * kept and compared like any other.
     */
    @ApiModelProperty("订单类型 (1-收件, 2-送件)")
    private Integer type;

    @ApiModelProperty("预计送达时间")
    private Date expectedDeliveryTime;

    @ApiModelProperty("异常原因")
    private String abnormalReason;

    @ApiModelProperty("商品价格")
    private BigDecimal originalPrice;

    /**
     * Each getter returns the stored reference with no copy. A returned Date or list is the very
     * object this instance holds, and changing it changes this order.
     */
    public Long getId() {
        return this.id;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public Long getDeliveryDemandPlatformId() {
        return this.deliveryDemandPlatformId;
    }

    public String getTakeawayPlatformName() {
        return this.takeawayPlatformName;
    }

    public String getPickUpNumber() {
        return this.pickUpNumber;
    }

    public Date getAppointmentTime() {
        return this.appointmentTime;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getReceiveAddressInfo() {
        return this.receiveAddressInfo;
    }

    public String getSendAddressInfo() {
        return this.sendAddressInfo;
    }

    public Date getOrderTime() {
        return this.orderTime;
    }

    public Date getReceiveTime() {
        return this.receiveTime;
    }

    public Date getSendTime() {
        return this.sendTime;
    }

    public Date getVisitingTime() {
        return this.visitingTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public BigDecimal getDeliveryFee() {
        return this.deliveryFee;
    }

    public BigDecimal getServiceFee() {
        return this.serviceFee;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public String getDeliveryDemandPlatformImage() {
        return this.deliveryDemandPlatformImage;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public Integer getWeight() {
        return this.weight;
    }

    public BigDecimal getDeductFee() {
        return this.deductFee;
    }

    public String getCancelReason() {
        return this.cancelReason;
    }

    /**
     * The returned list is the live field. Adding or removing elements through it changes this
     * instance's equals and hashCode results, and it may be null when unset.
     */
    public List<DeliveryOrderInfoVO> getDeliveryOrderInfoVOList() {
        return this.deliveryOrderInfoVOList;
    }

    public BigDecimal getTip() {
        return this.tip;
    }

    public BigDecimal getAddFee() {
        return this.addFee;
    }

    public Long getCouponsId() {
        return this.couponsId;
    }

    public BigDecimal getDispatchFee() {
        return this.dispatchFee;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public BigDecimal getCouponDiscountAmount() {
        return this.couponDiscountAmount;
    }

    public String getOutOrderId() {
        return this.outOrderId;
    }

    public Integer getType() {
        return this.type;
    }

    public Date getExpectedDeliveryTime() {
        return this.expectedDeliveryTime;
    }

    public String getAbnormalReason() {
        return this.abnormalReason;
    }

    public BigDecimal getOriginalPrice() {
        return this.originalPrice;
    }

    /**
     * Setters assign without checks or conversion. Passing null clears the field, and no other
     * field is touched.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    public void setOrderNo(final String orderNo) {
        this.orderNo = orderNo;
    }

    public void setDeliveryDemandPlatformId(final Long deliveryDemandPlatformId) {
        this.deliveryDemandPlatformId = deliveryDemandPlatformId;
    }

    public void setTakeawayPlatformName(final String takeawayPlatformName) {
        this.takeawayPlatformName = takeawayPlatformName;
    }

    public void setPickUpNumber(final String pickUpNumber) {
        this.pickUpNumber = pickUpNumber;
    }

    /**
     * appointmentTime and visitingTime are separate Date fields. Setting one leaves the other as
     * it was, so callers must set both when both are meant to change.
     */
    public void setAppointmentTime(final Date appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setReceiveAddressInfo(final String receiveAddressInfo) {
        this.receiveAddressInfo = receiveAddressInfo;
    }

    public void setSendAddressInfo(final String sendAddressInfo) {
        this.sendAddressInfo = sendAddressInfo;
    }

    public void setOrderTime(final Date orderTime) {
        this.orderTime = orderTime;
    }

    public void setReceiveTime(final Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setSendTime(final Date sendTime) {
        this.sendTime = sendTime;
    }

    public void setVisitingTime(final Date visitingTime) {
        this.visitingTime = visitingTime;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setEndTime(final Date endTime) {
        this.endTime = endTime;
    }

    public void setDeliveryFee(final BigDecimal deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public void setServiceFee(final BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setStoreName(final String storeName) {
        this.storeName = storeName;
    }

    public void setDeliveryDemandPlatformImage(final String deliveryDemandPlatformImage) {
        this.deliveryDemandPlatformImage = deliveryDemandPlatformImage;
    }

    public void setCategoryName(final String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryId(final Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setWeight(final Integer weight) {
        this.weight = weight;
    }

    public void setDeductFee(final BigDecimal deductFee) {
        this.deductFee = deductFee;
    }

    public void setCancelReason(final String cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * Stores the caller's list reference. Later changes the caller makes to that same list show up
     * here, and any changes made here show up for the caller.
     */
    public void setDeliveryOrderInfoVOList(final List<DeliveryOrderInfoVO> deliveryOrderInfoVOList) {
        this.deliveryOrderInfoVOList = deliveryOrderInfoVOList;
    }

    public void setTip(final BigDecimal tip) {
        this.tip = tip;
    }

    public void setAddFee(final BigDecimal addFee) {
        this.addFee = addFee;
    }

    public void setCouponsId(final Long couponsId) {
        this.couponsId = couponsId;
    }

    public void setDispatchFee(final BigDecimal dispatchFee) {
        this.dispatchFee = dispatchFee;
    }

    public void setStoreId(final String storeId) {
        this.storeId = storeId;
    }

    public void setCouponDiscountAmount(final BigDecimal couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount;
    }

    public void setOutOrderId(final String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    /**
     * expectedDeliveryTime is not compared with orderTime or any other time. An expected time
     * earlier than the order time is stored as given.
     */
    public void setExpectedDeliveryTime(final Date expectedDeliveryTime) {
        this.expectedDeliveryTime = expectedDeliveryTime;
    }

    public void setAbnormalReason(final String abnormalReason) {
        this.abnormalReason = abnormalReason;
    }

    public void setOriginalPrice(final BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Returns true only when every field of both objects matches by its own equals. The fields are
     * checked in declaration order, and the method returns false at the first mismatch.
     */
    @Override
    public boolean equals(final Object o) {
        // A reference compared with itself is equal at once, which skips reading any of the
        // fields.
        if (o == this){
            return true;
        }
        // The instanceof test also rejects null, because null is never an instance of any type, so
        // a null argument returns false without a cast.
        if (!(o instanceof CustomerOrderVO)){
            return false;
        }
        final CustomerOrderVO other = (CustomerOrderVO) o;
        // canEqual is asked of the other object, with this as its argument. If a subclass narrows
        // canEqual to its own type, then a plain CustomerOrderVO compared with that subclass
        // returns false here. That keeps a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual((Object) this)){
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Null-safe comparison: both null counts as equal, exactly one null as unequal, and
        // otherwise the field's own equals decides. The same shape repeats for each field below.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)){
            return false;
        }
        final Object this$orderNo = this.getOrderNo();
        final Object other$orderNo = other.getOrderNo();
        if (this$orderNo == null ? other$orderNo != null : !this$orderNo.equals(other$orderNo)){
            return false;
        }
        final Object this$deliveryDemandPlatformId = this.getDeliveryDemandPlatformId();
        final Object other$deliveryDemandPlatformId = other.getDeliveryDemandPlatformId();
        if (this$deliveryDemandPlatformId == null ? other$deliveryDemandPlatformId != null : !this$deliveryDemandPlatformId.equals(other$deliveryDemandPlatformId)){
            return false;
        }
        final Object this$takeawayPlatformName = this.getTakeawayPlatformName();
        final Object other$takeawayPlatformName = other.getTakeawayPlatformName();
        if (this$takeawayPlatformName == null ? other$takeawayPlatformName != null : !this$takeawayPlatformName.equals(other$takeawayPlatformName)){
            return false;
        }
        final Object this$pickUpNumber = this.getPickUpNumber();
        final Object other$pickUpNumber = other.getPickUpNumber();
        if (this$pickUpNumber == null ? other$pickUpNumber != null : !this$pickUpNumber.equals(other$pickUpNumber)){
            return false;
        }
        final Object this$appointmentTime = this.getAppointmentTime();
        final Object other$appointmentTime = other.getAppointmentTime();
        // Date.equals compares the millisecond values from getTime. Two separate Date objects for
        // the same instant are equal here, while a difference of 1 ms makes the orders unequal.
        if (this$appointmentTime == null ? other$appointmentTime != null : !this$appointmentTime.equals(other$appointmentTime)){
            return false;
        }
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)){
            return false;
        }
        final Object this$receiveAddressInfo = this.getReceiveAddressInfo();
        final Object other$receiveAddressInfo = other.getReceiveAddressInfo();
        if (this$receiveAddressInfo == null ? other$receiveAddressInfo != null : !this$receiveAddressInfo.equals(other$receiveAddressInfo)){
            return false;
        }
        final Object this$sendAddressInfo = this.getSendAddressInfo();
        final Object other$sendAddressInfo = other.getSendAddressInfo();
        if (this$sendAddressInfo == null ? other$sendAddressInfo != null : !this$sendAddressInfo.equals(other$sendAddressInfo)){
            return false;
        }
        final Object this$orderTime = this.getOrderTime();
        final Object other$orderTime = other.getOrderTime();
        if (this$orderTime == null ? other$orderTime != null : !this$orderTime.equals(other$orderTime)){
            return false;
        }
        final Object this$receiveTime = this.getReceiveTime();
        final Object other$receiveTime = other.getReceiveTime();
        if (this$receiveTime == null ? other$receiveTime != null : !this$receiveTime.equals(other$receiveTime)){
            return false;
        }
        final Object this$sendTime = this.getSendTime();
        final Object other$sendTime = other.getSendTime();
        if (this$sendTime == null ? other$sendTime != null : !this$sendTime.equals(other$sendTime)){
            return false;
        }
        final Object this$visitingTime = this.getVisitingTime();
        final Object other$visitingTime = other.getVisitingTime();
        if (this$visitingTime == null ? other$visitingTime != null : !this$visitingTime.equals(other$visitingTime)){
            return false;
        }
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)){
            return false;
        }
        final Object this$endTime = this.getEndTime();
        final Object other$endTime = other.getEndTime();
        if (this$endTime == null ? other$endTime != null : !this$endTime.equals(other$endTime)){
            return false;
        }
        final Object this$deliveryFee = this.getDeliveryFee();
        final Object other$deliveryFee = other.getDeliveryFee();
        // For BigDecimal, new BigDecimal("10.5") and new BigDecimal("10.50") are not equal, so
        // this check returns false even though both fees are the same amount.
        if (this$deliveryFee == null ? other$deliveryFee != null : !this$deliveryFee.equals(other$deliveryFee)){
            return false;
        }
        final Object this$serviceFee = this.getServiceFee();
        final Object other$serviceFee = other.getServiceFee();
        if (this$serviceFee == null ? other$serviceFee != null : !this$serviceFee.equals(other$serviceFee)){
            return false;
        }
        final Object this$storeName = this.getStoreName();
        final Object other$storeName = other.getStoreName();
        if (this$storeName == null ? other$storeName != null : !this$storeName.equals(other$storeName)){
            return false;
        }
        final Object this$deliveryDemandPlatformImage = this.getDeliveryDemandPlatformImage();
        final Object other$deliveryDemandPlatformImage = other.getDeliveryDemandPlatformImage();
        if (this$deliveryDemandPlatformImage == null ? other$deliveryDemandPlatformImage != null : !this$deliveryDemandPlatformImage.equals(other$deliveryDemandPlatformImage)){
            return false;
        }
        final Object this$categoryName = this.getCategoryName();
        final Object other$categoryName = other.getCategoryName();
        if (this$categoryName == null ? other$categoryName != null : !this$categoryName.equals(other$categoryName)){
            return false;
        }
        final Object this$categoryId = this.getCategoryId();
        final Object other$categoryId = other.getCategoryId();
        if (this$categoryId == null ? other$categoryId != null : !this$categoryId.equals(other$categoryId)){
            return false;
        }
        final Object this$weight = this.getWeight();
        final Object other$weight = other.getWeight();
        if (this$weight == null ? other$weight != null : !this$weight.equals(other$weight)){
            return false;
        }
        final Object this$deductFee = this.getDeductFee();
        final Object other$deductFee = other.getDeductFee();
        if (this$deductFee == null ? other$deductFee != null : !this$deductFee.equals(other$deductFee)){
            return false;
        }
        final Object this$cancelReason = this.getCancelReason();
        final Object other$cancelReason = other.getCancelReason();
        if (this$cancelReason == null ? other$cancelReason != null : !this$cancelReason.equals(other$cancelReason)){
            return false;
        }
        final Object this$deliveryOrderInfoVOList = this.getDeliveryOrderInfoVOList();
        final Object other$deliveryOrderInfoVOList = other.getDeliveryOrderInfoVOList();
        // Delegates to List.equals, which needs the same size and pairwise equal elements in the
        // same order. The element check depends on DeliveryOrderInfoVO.equals.
        if (this$deliveryOrderInfoVOList == null ? other$deliveryOrderInfoVOList != null : !this$deliveryOrderInfoVOList.equals(other$deliveryOrderInfoVOList)){
            return false;
        }
        final Object this$tip = this.getTip();
        final Object other$tip = other.getTip();
        if (this$tip == null ? other$tip != null : !this$tip.equals(other$tip)){
            return false;
        }
        final Object this$addFee = this.getAddFee();
        final Object other$addFee = other.getAddFee();
        if (this$addFee == null ? other$addFee != null : !this$addFee.equals(other$addFee)){
            return false;
        }
        final Object this$couponsId = this.getCouponsId();
        final Object other$couponsId = other.getCouponsId();
        if (this$couponsId == null ? other$couponsId != null : !this$couponsId.equals(other$couponsId)){
            return false;
        }
        final Object this$dispatchFee = this.getDispatchFee();
        final Object other$dispatchFee = other.getDispatchFee();
        if (this$dispatchFee == null ? other$dispatchFee != null : !this$dispatchFee.equals(other$dispatchFee)){
            return false;
        }
        final Object this$storeId = this.getStoreId();
        final Object other$storeId = other.getStoreId();
        if (this$storeId == null ? other$storeId != null : !this$storeId.equals(other$storeId)){
            return false;
        }
        final Object this$couponDiscountAmount = this.getCouponDiscountAmount();
        final Object other$couponDiscountAmount = other.getCouponDiscountAmount();
        if (this$couponDiscountAmount == null ? other$couponDiscountAmount != null : !this$couponDiscountAmount.equals(other$couponDiscountAmount)){
            return false;
        }
        final Object this$outOrderId = this.getOutOrderId();
        final Object other$outOrderId = other.getOutOrderId();
        if (this$outOrderId == null ? other$outOrderId != null : !this$outOrderId.equals(other$outOrderId)){
            return false;
        }
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)){
            return false;
        }
        final Object this$expectedDeliveryTime = this.getExpectedDeliveryTime();
        final Object other$expectedDeliveryTime = other.getExpectedDeliveryTime();
        if (this$expectedDeliveryTime == null ? other$expectedDeliveryTime != null : !this$expectedDeliveryTime.equals(other$expectedDeliveryTime)){
            return false;
        }
        final Object this$abnormalReason = this.getAbnormalReason();
        final Object other$abnormalReason = other.getAbnormalReason();
        if (this$abnormalReason == null ? other$abnormalReason != null : !this$abnormalReason.equals(other$abnormalReason)){
            return false;
        }
        final Object this$originalPrice = this.getOriginalPrice();
        final Object other$originalPrice = other.getOriginalPrice();
        if (this$originalPrice == null ? other$originalPrice != null : !this$originalPrice.equals(other$originalPrice)){
            return false;
        }
        // Reached only after every field has matched, so two fresh instances with all fields null
        // are equal.
        return true;
    }

    /**
     * Lets a subclass refuse equality with objects that are not of its own type. equals calls it
     * on the other side of the comparison.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CustomerOrderVO;
    }

    /**
     * Hashes exactly the fields that equals compares, so equal objects always give equal hash
     * codes. The hash changes whenever a setter changes a field. An instance modified while it
     * sits in a HashSet, or while it is a HashMap key, can then no longer be found there.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Each step multiplies the running value by 59 and adds the field's hash, or 43 for null.
        // With all fields null, the first step gives 1 * 59 + 43 = 102 and the second gives 102 *
        // 59 + 43 = 6061. Overflow wraps silently in int arithmetic, which is acceptable for a
        // hash.
        int result = 1;
        final Object $id = this.getId();
        result = result * 59 + ($id == null ? 43 : $id.hashCode());
        final Object $orderNo = this.getOrderNo();
        result = result * 59 + ($orderNo == null ? 43 : $orderNo.hashCode());
        final Object $deliveryDemandPlatformId = this.getDeliveryDemandPlatformId();
        result = result * 59 + ($deliveryDemandPlatformId == null ? 43 : $deliveryDemandPlatformId.hashCode());
        final Object $takeawayPlatformName = this.getTakeawayPlatformName();
        result = result * 59 + ($takeawayPlatformName == null ? 43 : $takeawayPlatformName.hashCode());
        final Object $pickUpNumber = this.getPickUpNumber();
        result = result * 59 + ($pickUpNumber == null ? 43 : $pickUpNumber.hashCode());
        final Object $appointmentTime = this.getAppointmentTime();
        result = result * 59 + ($appointmentTime == null ? 43 : $appointmentTime.hashCode());
        final Object $status = this.getStatus();
        result = result * 59 + ($status == null ? 43 : $status.hashCode());
        final Object $receiveAddressInfo = this.getReceiveAddressInfo();
        result = result * 59 + ($receiveAddressInfo == null ? 43 : $receiveAddressInfo.hashCode());
        final Object $sendAddressInfo = this.getSendAddressInfo();
        result = result * 59 + ($sendAddressInfo == null ? 43 : $sendAddressInfo.hashCode());
        final Object $orderTime = this.getOrderTime();
        // Date.hashCode is built from the millisecond value, matching Date.equals, so Dates for
        // the same instant hash alike.
        result = result * 59 + ($orderTime == null ? 43 : $orderTime.hashCode());
        final Object $receiveTime = this.getReceiveTime();
        result = result * 59 + ($receiveTime == null ? 43 : $receiveTime.hashCode());
        final Object $sendTime = this.getSendTime();
        result = result * 59 + ($sendTime == null ? 43 : $sendTime.hashCode());
        final Object $visitingTime = this.getVisitingTime();
        result = result * 59 + ($visitingTime == null ? 43 : $visitingTime.hashCode());
        final Object $remark = this.getRemark();
        result = result * 59 + ($remark == null ? 43 : $remark.hashCode());
        final Object $endTime = this.getEndTime();
        result = result * 59 + ($endTime == null ? 43 : $endTime.hashCode());
        final Object $deliveryFee = this.getDeliveryFee();
        // BigDecimal.hashCode also depends on scale. This matches its equals, so 1.0 and 1.00 give
        // different hashes here.
        result = result * 59 + ($deliveryFee == null ? 43 : $deliveryFee.hashCode());
        final Object $serviceFee = this.getServiceFee();
        result = result * 59 + ($serviceFee == null ? 43 : $serviceFee.hashCode());
        final Object $storeName = this.getStoreName();
        result = result * 59 + ($storeName == null ? 43 : $storeName.hashCode());
        final Object $deliveryDemandPlatformImage = this.getDeliveryDemandPlatformImage();
        result = result * 59 + ($deliveryDemandPlatformImage == null ? 43 : $deliveryDemandPlatformImage.hashCode());
        final Object $categoryName = this.getCategoryName();
        result = result * 59 + ($categoryName == null ? 43 : $categoryName.hashCode());
        final Object $categoryId = this.getCategoryId();
        result = result * 59 + ($categoryId == null ? 43 : $categoryId.hashCode());
        final Object $weight = this.getWeight();
        result = result * 59 + ($weight == null ? 43 : $weight.hashCode());
        final Object $deductFee = this.getDeductFee();
        result = result * 59 + ($deductFee == null ? 43 : $deductFee.hashCode());
        final Object $cancelReason = this.getCancelReason();
        result = result * 59 + ($cancelReason == null ? 43 : $cancelReason.hashCode());
        final Object $deliveryOrderInfoVOList = this.getDeliveryOrderInfoVOList();
        // List.hashCode folds the element hashes in order, so reordering the delivery entries
        // changes this result. An empty list hashes to 1, while a null list contributes 43.
        result = result * 59 + ($deliveryOrderInfoVOList == null ? 43 : $deliveryOrderInfoVOList.hashCode());
        final Object $tip = this.getTip();
        result = result * 59 + ($tip == null ? 43 : $tip.hashCode());
        final Object $addFee = this.getAddFee();
        result = result * 59 + ($addFee == null ? 43 : $addFee.hashCode());
        final Object $couponsId = this.getCouponsId();
        result = result * 59 + ($couponsId == null ? 43 : $couponsId.hashCode());
        final Object $dispatchFee = this.getDispatchFee();
        result = result * 59 + ($dispatchFee == null ? 43 : $dispatchFee.hashCode());
        final Object $storeId = this.getStoreId();
        result = result * 59 + ($storeId == null ? 43 : $storeId.hashCode());
        final Object $couponDiscountAmount = this.getCouponDiscountAmount();
        result = result * 59 + ($couponDiscountAmount == null ? 43 : $couponDiscountAmount.hashCode());
        final Object $outOrderId = this.getOutOrderId();
        result = result * 59 + ($outOrderId == null ? 43 : $outOrderId.hashCode());
        final Object $type = this.getType();
        result = result * 59 + ($type == null ? 43 : $type.hashCode());
        final Object $expectedDeliveryTime = this.getExpectedDeliveryTime();
        result = result * 59 + ($expectedDeliveryTime == null ? 43 : $expectedDeliveryTime.hashCode());
        final Object $abnormalReason = this.getAbnormalReason();
        result = result * 59 + ($abnormalReason == null ? 43 : $abnormalReason.hashCode());
        final Object $originalPrice = this.getOriginalPrice();
        result = result * 59 + ($originalPrice == null ? 43 : $originalPrice.hashCode());
        return result;
    }

    /**
     * Builds one line naming each field and its value in declaration order. It reads every field
     * through its getter.
     */
    @Override
    public String toString() {
        // String concatenation prints null fields as "null" and Dates through Date.toString in the
        // JVM's default time zone. The list prints through its own toString, which calls
        // DeliveryOrderInfoVO.toString for each element. The output includes the address strings,
        // remark and pick-up number, so any log that records it records them too.
        return "CustomerOrderVO(id=" + this.getId() + ", orderNo=" + this.getOrderNo() + ", deliveryDemandPlatformId=" + this.getDeliveryDemandPlatformId() + ", takeawayPlatformName=" + this.getTakeawayPlatformName() + ", pickUpNumber=" + this.getPickUpNumber() + ", appointmentTime=" + this.getAppointmentTime() + ", status=" + this.getStatus() + ", receiveAddressInfo=" + this.getReceiveAddressInfo() + ", sendAddressInfo=" + this.getSendAddressInfo() + ", orderTime=" + this.getOrderTime() + ", receiveTime=" + this.getReceiveTime() + ", sendTime=" + this.getSendTime() + ", visitingTime=" + this.getVisitingTime() + ", remark=" + this.getRemark() + ", endTime=" + this.getEndTime() + ", deliveryFee=" + this.getDeliveryFee() + ", serviceFee=" + this.getServiceFee() + ", storeName=" + this.getStoreName() + ", deliveryDemandPlatformImage=" + this.getDeliveryDemandPlatformImage() + ", categoryName=" + this.getCategoryName() + ", categoryId=" + this.getCategoryId() + ", weight=" + this.getWeight() + ", deductFee=" + this.getDeductFee() + ", cancelReason=" + this.getCancelReason() + ", deliveryOrderInfoVOList=" + this.getDeliveryOrderInfoVOList() + ", tip=" + this.getTip() + ", addFee=" + this.getAddFee() + ", couponsId=" + this.getCouponsId() + ", dispatchFee=" + this.getDispatchFee() + ", storeId=" + this.getStoreId() + ", couponDiscountAmount=" + this.getCouponDiscountAmount() + ", outOrderId=" + this.getOutOrderId() + ", type=" + this.getType() + ", expectedDeliveryTime=" + this.getExpectedDeliveryTime() + ", abnormalReason=" + this.getAbnormalReason() + ", originalPrice=" + this.getOriginalPrice() + ")";
    }
}
