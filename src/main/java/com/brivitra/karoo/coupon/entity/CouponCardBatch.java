/*
 * Represents one row of the coupon_card_batch table as a mutable bean with 19 persisted fields,
 * which MyBatis-Plus maps by the table and id annotations, Swagger describes through
 * ApiModelProperty and the Excel exporter writes out through the Excel labels. Every setter
 * returns the same instance, so a row can be built in one chained expression. equals, hashCode and
 * toString all read the fields through the getters, and equals and hashCode cover the same 19
 * fields in the same order, which keeps them consistent. Because every field counts, changing any
 * value, including timestamps, changes both equality and hash.
 */
package com.brivitra.karoo.coupon.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * Instances are Serializable and carry no validation, so any combination of nulls and codes can be
 * stored; useRule, availableStartTime, availableEndTime, createTime and updateTime have no Excel
 * annotation and are therefore left out of spreadsheet exports.
 */
@TableName("coupon_card_batch")
@ApiModel(value = "coupon_card_batch对象", description = "coupon_card_batch")
public class CouponCardBatch implements Serializable {

    /**
     * A fixed version number means Java serialization does not reject a stream written before
     * fields were added or removed; unknown fields are dropped and missing ones read as null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With IdType.AUTO the key comes from the database's auto-increment column, so id should stay
     * null on insert; after that it identifies the batch and also takes part in equals and
     * hashCode.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "id")
    private Long id;

    /**优惠券批次唯一序列号*/
    @Excel(name = "券批次唯一序列号", width = 15)
    @ApiModelProperty(value = "券批次唯一序列号")
    private String sequenceNumber;

    /**优惠券类型*/
    @Excel(name = "优惠券批次类型；1：满减券；2：折扣券", width = 15)
    @ApiModelProperty(value = "优惠券批次类型；1：满减券；2：折扣券")
    private Integer couponType;

    /**券名称*/
    @Excel(name = "优惠券批次名称", width = 15)
    @ApiModelProperty(value = "优惠券批次名称")
    private String name;

    /**折扣力度*/
    @Excel(name = "折扣力度", width = 15)
    @ApiModelProperty(value = "折扣力度")
    private Integer discountStrength;

    /**优惠券的售价*/
    @Excel(name = "优惠券的售价", width = 15)
    @ApiModelProperty(value = "优惠券的售价")
    private BigDecimal salePrice;

    /**使用规则*/
    private String useRule;

    /**该批次的优惠券数目，已发放*/
    @Excel(name = "该批次已发放的优惠券数目", width = 15)
    @ApiModelProperty(value = "该批次已发放的优惠券数目")
    private Integer sendCount;

    /**已经核销的优惠券数目*/
    @Excel(name = "已经核销的优惠券数目", width = 15)
    @ApiModelProperty(value = "已经核销的优惠券数目")
    private Integer verifyCount;

    /**总部用户某批次的优惠券数目*/
    @Excel(name = "总部用户某批次的优惠券数目", width = 15)
    @ApiModelProperty(value = "总部用户某批次的优惠券数目")
    private  Integer headQuarterNums;

    /**描述信息*/
    @Excel(name = "描述信息", width = 15)
    @ApiModelProperty(value = "描述信息")
    private String descrip;

    /**是否发布*/
    @Excel(name = "是否发布；0：否；1：是；", width = 15)
    @ApiModelProperty(value = "是否发布；0：否；1：是；")
    private Integer izPubliced;

    /**是否删除*/
    @Excel(name = "该批次是否删除；0：否；1：是", width = 15)
    @ApiModelProperty(value = "该批次是否删除；0：否；1：是")
    private Integer izDeleted;

    /**优惠券有效使用开始时间*/
    private Date availableStartTime;

    /**优惠券有效使用结束时间*/
    private Date availableEndTime;

    /**创建时间*/
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    /**更新时间*/
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty(value = "更新时间")
    private Date updateTime;

    /**代理商是否允许购买(0:否，1:是)*/
    @Excel(name = "代理商是否允许购买(0:否，1:是)", width = 15)
    @ApiModelProperty(value = "代理商是否允许购买(0:否，1:是)")
    private Integer izAgentAllowBuy;

    /**使用描述*/
    @Excel(name = "使用规则描述", width = 15)
    @ApiModelProperty(value = "使用规则描述")
    private String useDescrip;

    public Long getId() {
        return this.id;
    }

    public String getSequenceNumber() {
        return this.sequenceNumber;
    }

    /**
     * The column label documents 1 as a full-reduction coupon and 2 as a discount coupon; the
     * field is a plain Integer, so other values or null pass through unchecked.
     */
    public Integer getCouponType() {
        return this.couponType;
    }

    public String getName() {
        return this.name;
    }

    public Integer getDiscountStrength() {
        return this.discountStrength;
    }

    /**
     * The sale price is a BigDecimal, so callers should do money arithmetic with its methods
     * rather than converting to double.
     */
    public BigDecimal getSalePrice() {
        return this.salePrice;
    }

    /**
     * useRule has no Swagger description and no Excel column, yet it is still part of JSON output,
     * equals, hashCode and toString like any other field.
     */
    public String getUseRule() {
        return this.useRule;
    }

    public Integer getSendCount() {
        return this.sendCount;
    }

    public Integer getVerifyCount() {
        return this.verifyCount;
    }

    public Integer getHeadQuarterNums() {
        return this.headQuarterNums;
    }

    public String getDescrip() {
        return this.descrip;
    }

    /**
     * izPubliced and izDeleted are 0/1 flags per their labels; since they are Integer, null is a
     * third state that no code here maps to 0.
     */
    public Integer getIzPubliced() {
        return this.izPubliced;
    }

    public Integer getIzDeleted() {
        return this.izDeleted;
    }

    /**
     * Unlike the create and update times, the availability window has no JsonFormat or
     * DateTimeFormat, so it is rendered and parsed with the application's general Jackson and
     * Spring settings and keeps its time of day.
     */
    public Date getAvailableStartTime() {
        return this.availableStartTime;
    }

    public Date getAvailableEndTime() {
        return this.availableEndTime;
    }

    /**
     * JSON output of createTime is cut to yyyy-MM-dd in GMT+8, so the time of day is lost and an
     * instant at 16:00 UTC or later appears as the following calendar day; the same pattern is
     * used when binding request parameters.
     */
    public Date getCreateTime() {
        return this.createTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public Integer getIzAgentAllowBuy() {
        return this.izAgentAllowBuy;
    }

    public String getUseDescrip() {
        return this.useDescrip;
    }

    /**
     * Each setter assigns and returns this, so new CouponCardBatch().setName(n).setCouponType(1)
     * yields the configured object; no setter validates or copies its argument.
     */
    public CouponCardBatch setId(final Long id) {
        this.id = id;
        return this;
    }

    public CouponCardBatch setSequenceNumber(final String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
        return this;
    }

    public CouponCardBatch setCouponType(final Integer couponType) {
        this.couponType = couponType;
        return this;
    }

    public CouponCardBatch setName(final String name) {
        this.name = name;
        return this;
    }

    public CouponCardBatch setDiscountStrength(final Integer discountStrength) {
        this.discountStrength = discountStrength;
        return this;
    }

    public CouponCardBatch setSalePrice(final BigDecimal salePrice) {
        this.salePrice = salePrice;
        return this;
    }

    public CouponCardBatch setUseRule(final String useRule) {
        this.useRule = useRule;
        return this;
    }

    public CouponCardBatch setSendCount(final Integer sendCount) {
        this.sendCount = sendCount;
        return this;
    }

    public CouponCardBatch setVerifyCount(final Integer verifyCount) {
        this.verifyCount = verifyCount;
        return this;
    }

    public CouponCardBatch setHeadQuarterNums(final Integer headQuarterNums) {
        this.headQuarterNums = headQuarterNums;
        return this;
    }

    public CouponCardBatch setDescrip(final String descrip) {
        this.descrip = descrip;
        return this;
    }

    public CouponCardBatch setIzPubliced(final Integer izPubliced) {
        this.izPubliced = izPubliced;
        return this;
    }

    public CouponCardBatch setIzDeleted(final Integer izDeleted) {
        this.izDeleted = izDeleted;
        return this;
    }

    public CouponCardBatch setAvailableStartTime(final Date availableStartTime) {
        this.availableStartTime = availableStartTime;
        return this;
    }

    public CouponCardBatch setAvailableEndTime(final Date availableEndTime) {
        this.availableEndTime = availableEndTime;
        return this;
    }

    public CouponCardBatch setCreateTime(final Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public CouponCardBatch setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public CouponCardBatch setIzAgentAllowBuy(final Integer izAgentAllowBuy) {
        this.izAgentAllowBuy = izAgentAllowBuy;
        return this;
    }

    public CouponCardBatch setUseDescrip(final String useDescrip) {
        this.useDescrip = useDescrip;
        return this;
    }

    /**
     * Builds the text from the getters in declaration order, printing absent values as the literal
     * null; all fields, including long descriptions, are included, so the result can be large.
     */
    public String toString() {
        return "CouponCardBatch(id=" + this.getId() + ", sequenceNumber=" + this.getSequenceNumber() + ", couponType=" + this.getCouponType() + ", name=" + this.getName() + ", discountStrength=" + this.getDiscountStrength() + ", salePrice=" + this.getSalePrice() + ", useRule=" + this.getUseRule() + ", sendCount=" + this.getSendCount() + ", verifyCount=" + this.getVerifyCount() + ", headQuarterNums=" + this.getHeadQuarterNums() + ", descrip=" + this.getDescrip() + ", izPubliced=" + this.getIzPubliced() + ", izDeleted=" + this.getIzDeleted() + ", availableStartTime=" + this.getAvailableStartTime() + ", availableEndTime=" + this.getAvailableEndTime() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", izAgentAllowBuy=" + this.getIzAgentAllowBuy() + ", useDescrip=" + this.getUseDescrip() + ")";
    }

    /**
     * Two batches are equal only when every one of the 19 fields matches, with null equal only to
     * null; the checks run field by field and return false at the first difference.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // The instanceof test rejects null and unrelated types before the cast below can fail.
        if (!(o instanceof CouponCardBatch)) {
            return false;
        }
        final CouponCardBatch other = (CouponCardBatch) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass overrides
        // canEqual to accept only its own kind.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        // Comparing ids means an unsaved copy (id null) never equals the stored row it was built
        // from, even with identical content.
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$sequenceNumber = this.getSequenceNumber();
        final Object other$sequenceNumber = other.getSequenceNumber();
        if (this$sequenceNumber == null ? other$sequenceNumber != null : !this$sequenceNumber.equals(other$sequenceNumber)) {
            return false;
        }
        final Object this$couponType = this.getCouponType();
        final Object other$couponType = other.getCouponType();
        if (this$couponType == null ? other$couponType != null : !this$couponType.equals(other$couponType)) {
            return false;
        }
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
            return false;
        }
        final Object this$discountStrength = this.getDiscountStrength();
        final Object other$discountStrength = other.getDiscountStrength();
        if (this$discountStrength == null ? other$discountStrength != null : !this$discountStrength.equals(other$discountStrength)) {
            return false;
        }
        // BigDecimal.equals also compares scale, so prices of 10.0 and 10.00 make two batches
        // unequal; use compareTo when only the amount matters.
        final Object this$salePrice = this.getSalePrice();
        final Object other$salePrice = other.getSalePrice();
        if (this$salePrice == null ? other$salePrice != null : !this$salePrice.equals(other$salePrice)) {
            return false;
        }
        final Object this$useRule = this.getUseRule();
        final Object other$useRule = other.getUseRule();
        if (this$useRule == null ? other$useRule != null : !this$useRule.equals(other$useRule)) {
            return false;
        }
        final Object this$sendCount = this.getSendCount();
        final Object other$sendCount = other.getSendCount();
        if (this$sendCount == null ? other$sendCount != null : !this$sendCount.equals(other$sendCount)) {
            return false;
        }
        final Object this$verifyCount = this.getVerifyCount();
        final Object other$verifyCount = other.getVerifyCount();
        if (this$verifyCount == null ? other$verifyCount != null : !this$verifyCount.equals(other$verifyCount)) {
            return false;
        }
        final Object this$headQuarterNums = this.getHeadQuarterNums();
        final Object other$headQuarterNums = other.getHeadQuarterNums();
        if (this$headQuarterNums == null ? other$headQuarterNums != null : !this$headQuarterNums.equals(other$headQuarterNums)) {
            return false;
        }
        final Object this$descrip = this.getDescrip();
        final Object other$descrip = other.getDescrip();
        if (this$descrip == null ? other$descrip != null : !this$descrip.equals(other$descrip)) {
            return false;
        }
        final Object this$izPubliced = this.getIzPubliced();
        final Object other$izPubliced = other.getIzPubliced();
        if (this$izPubliced == null ? other$izPubliced != null : !this$izPubliced.equals(other$izPubliced)) {
            return false;
        }
        final Object this$izDeleted = this.getIzDeleted();
        final Object other$izDeleted = other.getIzDeleted();
        if (this$izDeleted == null ? other$izDeleted != null : !this$izDeleted.equals(other$izDeleted)) {
            return false;
        }
        // Date.equals compares the exact millisecond, so two times that print the same yyyy-MM-dd
        // text can still differ.
        final Object this$availableStartTime = this.getAvailableStartTime();
        final Object other$availableStartTime = other.getAvailableStartTime();
        if (this$availableStartTime == null ? other$availableStartTime != null : !this$availableStartTime.equals(other$availableStartTime)) {
            return false;
        }
        final Object this$availableEndTime = this.getAvailableEndTime();
        final Object other$availableEndTime = other.getAvailableEndTime();
        if (this$availableEndTime == null ? other$availableEndTime != null : !this$availableEndTime.equals(other$availableEndTime)) {
            return false;
        }
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime)) {
            return false;
        }
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime)) {
            return false;
        }
        final Object this$izAgentAllowBuy = this.getIzAgentAllowBuy();
        final Object other$izAgentAllowBuy = other.getIzAgentAllowBuy();
        if (this$izAgentAllowBuy == null ? other$izAgentAllowBuy != null : !this$izAgentAllowBuy.equals(other$izAgentAllowBuy)) {
            return false;
        }
        final Object this$useDescrip = this.getUseDescrip();
        final Object other$useDescrip = other.getUseDescrip();
        if (this$useDescrip == null ? other$useDescrip != null : !this$useDescrip.equals(other$useDescrip)) {
            return false;
        }
        // Reached only after all 19 fields have matched.
        return true;
    }

    /**
     * Returns true for any CouponCardBatch, including subclasses, so by default equals compares by
     * fields alone and ignores the runtime class.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CouponCardBatch;
    }

    /**
     * Mixes the fields in the same order as equals, so equal objects get equal hashes; since every
     * field counts, changing one while the object sits in a HashSet or serves as a HashMap key
     * leaves it stored under its old hash, where lookups miss it.
     */
    public int hashCode() {
        final int PRIME = 59;
        // Starting from 1, each field multiplies the running value by 59 and adds its own hash, or
        // 43 when it is null; for id 5 and a null sequenceNumber the value goes 1*59+5 = 64, then
        // 64*59+43 = 3819.
        int result = 1;
        final Object $id = this.getId();
        // Long.hashCode of a small non-negative id equals the id itself, which is why 5
        // contributes 5 in the example above.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $sequenceNumber = this.getSequenceNumber();
        result = result * PRIME + ($sequenceNumber == null ? 43 : $sequenceNumber.hashCode());
        final Object $couponType = this.getCouponType();
        result = result * PRIME + ($couponType == null ? 43 : $couponType.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $discountStrength = this.getDiscountStrength();
        result = result * PRIME + ($discountStrength == null ? 43 : $discountStrength.hashCode());
        final Object $salePrice = this.getSalePrice();
        // BigDecimal.hashCode depends on scale as well, matching the scale-sensitive equals check
        // for salePrice.
        result = result * PRIME + ($salePrice == null ? 43 : $salePrice.hashCode());
        final Object $useRule = this.getUseRule();
        result = result * PRIME + ($useRule == null ? 43 : $useRule.hashCode());
        final Object $sendCount = this.getSendCount();
        result = result * PRIME + ($sendCount == null ? 43 : $sendCount.hashCode());
        final Object $verifyCount = this.getVerifyCount();
        result = result * PRIME + ($verifyCount == null ? 43 : $verifyCount.hashCode());
        final Object $headQuarterNums = this.getHeadQuarterNums();
        result = result * PRIME + ($headQuarterNums == null ? 43 : $headQuarterNums.hashCode());
        final Object $descrip = this.getDescrip();
        result = result * PRIME + ($descrip == null ? 43 : $descrip.hashCode());
        final Object $izPubliced = this.getIzPubliced();
        result = result * PRIME + ($izPubliced == null ? 43 : $izPubliced.hashCode());
        final Object $izDeleted = this.getIzDeleted();
        result = result * PRIME + ($izDeleted == null ? 43 : $izDeleted.hashCode());
        final Object $availableStartTime = this.getAvailableStartTime();
        result = result * PRIME + ($availableStartTime == null ? 43 : $availableStartTime.hashCode());
        final Object $availableEndTime = this.getAvailableEndTime();
        result = result * PRIME + ($availableEndTime == null ? 43 : $availableEndTime.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $izAgentAllowBuy = this.getIzAgentAllowBuy();
        result = result * PRIME + ($izAgentAllowBuy == null ? 43 : $izAgentAllowBuy.hashCode());
        final Object $useDescrip = this.getUseDescrip();
        result = result * PRIME + ($useDescrip == null ? 43 : $useDescrip.hashCode());
        // Int multiplication overflows and wraps silently over the 19 steps, which is acceptable
        // for a hash; the value is not stable across changes to the field list or order.
        return result;
    }
}
