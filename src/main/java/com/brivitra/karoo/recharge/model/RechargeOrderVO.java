/*
 * Bundles one recharge order's details: order number, two phone numbers, amounts held as
 * BigDecimal, Integer status and channel codes, and a business timestamp. It has no base type and
 * no serialization annotations, so a JSON mapper keys it by the camelCase property names. equals,
 * hashCode and toString all cover the eleven fields in declaration order through the getters, so
 * the three agree.
 */
package com.brivitra.karoo.recharge.model;

import java.math.BigDecimal;
import java.util.Date;

public class RechargeOrderVO {

    /**
     * Kept as a String, so leading zeros and any non-digit characters survive exactly as given.
     */
    private String rechargeOrderNumber;
    /**
     * customerPhone and userPhone are separate values and are compared independently in equals.
     */
    private String customerPhone;
    /**
     * terminal, payEntry, payStatus and refundStatus are Integer codes whose meanings are not
     * defined in this class; null stays distinct from every code, including 0.
     */
    private Integer terminal;
    /**
     * Money fields use BigDecimal, so scale is part of the value: 10.0 and 10.00 count as
     * different in equals and hashCode below.
     */
    private BigDecimal rechargeAmount;
    private Integer payEntry;
    private Integer payStatus;
    private Integer refundStatus;
    /**
     * No rule here ties refundableAmount to rechargeAmount or accountBalance; the setters accept
     * any value, negative or larger than the recharge.
     */
    private BigDecimal refundableAmount;
    /**
     * Date is mutable and stored by reference, so the object a caller passes in or gets back is
     * the one this VO holds.
     */
    private Date businessTime;
    private BigDecimal accountBalance;
    private String userPhone;

    public String getRechargeOrderNumber() {
        return this.rechargeOrderNumber;
    }

    public String getCustomerPhone() {
        return this.customerPhone;
    }

    public Integer getTerminal() {
        return this.terminal;
    }

    public BigDecimal getRechargeAmount() {
        return this.rechargeAmount;
    }

    public Integer getPayEntry() {
        return this.payEntry;
    }

    public Integer getPayStatus() {
        return this.payStatus;
    }

    public Integer getRefundStatus() {
        return this.refundStatus;
    }

    public BigDecimal getRefundableAmount() {
        return this.refundableAmount;
    }

    /**
     * Returns the stored Date itself, so a caller's setTime on the result changes this order's
     * businessTime.
     */
    public Date getBusinessTime() {
        return this.businessTime;
    }

    public BigDecimal getAccountBalance() {
        return this.accountBalance;
    }

    public String getUserPhone() {
        return this.userPhone;
    }

    public void setRechargeOrderNumber(final String rechargeOrderNumber) {
        this.rechargeOrderNumber = rechargeOrderNumber;
    }

    public void setCustomerPhone(final String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setTerminal(final Integer terminal) {
        this.terminal = terminal;
    }

    public void setRechargeAmount(final BigDecimal rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public void setPayEntry(final Integer payEntry) {
        this.payEntry = payEntry;
    }

    public void setPayStatus(final Integer payStatus) {
        this.payStatus = payStatus;
    }

    public void setRefundStatus(final Integer refundStatus) {
        this.refundStatus = refundStatus;
    }

    public void setRefundableAmount(final BigDecimal refundableAmount) {
        this.refundableAmount = refundableAmount;
    }

    /**
     * Keeps the caller's Date object; if it is mutated after this VO was put into a HashSet or
     * used as a map key, the stored hash goes stale and lookups miss.
     */
    public void setBusinessTime(final Date businessTime) {
        this.businessTime = businessTime;
    }

    public void setAccountBalance(final BigDecimal accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setUserPhone(final String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * Equal only when all eleven fields match, with null matching only null. A recharge of 10.0
     * against 10.00 returns false here even though BigDecimal.compareTo would call them equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof RechargeOrderVO)) return false;
        final RechargeOrderVO other = (RechargeOrderVO) o;
        if (!other.canEqual(this)) return false;
        final Object this$rechargeOrderNumber = this.getRechargeOrderNumber();
        final Object other$rechargeOrderNumber = other.getRechargeOrderNumber();
        if (this$rechargeOrderNumber == null ? other$rechargeOrderNumber != null : !this$rechargeOrderNumber.equals(other$rechargeOrderNumber))
            return false;
        final Object this$customerPhone = this.getCustomerPhone();
        final Object other$customerPhone = other.getCustomerPhone();
        if (this$customerPhone == null ? other$customerPhone != null : !this$customerPhone.equals(other$customerPhone))
            return false;
        final Object this$terminal = this.getTerminal();
        final Object other$terminal = other.getTerminal();
        if (this$terminal == null ? other$terminal != null : !this$terminal.equals(other$terminal)) return false;
        final Object this$rechargeAmount = this.getRechargeAmount();
        final Object other$rechargeAmount = other.getRechargeAmount();
        if (this$rechargeAmount == null ? other$rechargeAmount != null : !this$rechargeAmount.equals(other$rechargeAmount))
            return false;
        final Object this$payEntry = this.getPayEntry();
        final Object other$payEntry = other.getPayEntry();
        if (this$payEntry == null ? other$payEntry != null : !this$payEntry.equals(other$payEntry)) return false;
        final Object this$payStatus = this.getPayStatus();
        final Object other$payStatus = other.getPayStatus();
        if (this$payStatus == null ? other$payStatus != null : !this$payStatus.equals(other$payStatus)) return false;
        final Object this$refundStatus = this.getRefundStatus();
        final Object other$refundStatus = other.getRefundStatus();
        if (this$refundStatus == null ? other$refundStatus != null : !this$refundStatus.equals(other$refundStatus))
            return false;
        final Object this$refundableAmount = this.getRefundableAmount();
        final Object other$refundableAmount = other.getRefundableAmount();
        if (this$refundableAmount == null ? other$refundableAmount != null : !this$refundableAmount.equals(other$refundableAmount))
            return false;
        final Object this$businessTime = this.getBusinessTime();
        final Object other$businessTime = other.getBusinessTime();
        // Date.equals compares the millisecond instant, so two Date objects built from the same
        // time are equal.
        if (this$businessTime == null ? other$businessTime != null : !this$businessTime.equals(other$businessTime))
            return false;
        final Object this$accountBalance = this.getAccountBalance();
        final Object other$accountBalance = other.getAccountBalance();
        if (this$accountBalance == null ? other$accountBalance != null : !this$accountBalance.equals(other$accountBalance))
            return false;
        final Object this$userPhone = this.getUserPhone();
        final Object other$userPhone = other.getUserPhone();
        if (this$userPhone == null ? other$userPhone != null : !this$userPhone.equals(other$userPhone)) return false;
        return true;
    }

    /**
     * No base type declares this hook, so it is not an override. A subclass that overrides it
     * makes plain instances decline equality with it, through the other.canEqual(this) check in
     * equals.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof RechargeOrderVO;
    }

    @Override
    public int hashCode() {
        // Uses the same scheme as equals, result*59 plus each field's hash or 43 for null, with
        // int overflow wrapping. BigDecimal hashing also depends on scale, so 10.0 and 10.00 hash
        // differently, which matches equals.
        final int PRIME = 59;
        int result = 1;
        final Object $rechargeOrderNumber = this.getRechargeOrderNumber();
        result = result * PRIME + ($rechargeOrderNumber == null ? 43 : $rechargeOrderNumber.hashCode());
        final Object $customerPhone = this.getCustomerPhone();
        result = result * PRIME + ($customerPhone == null ? 43 : $customerPhone.hashCode());
        final Object $terminal = this.getTerminal();
        result = result * PRIME + ($terminal == null ? 43 : $terminal.hashCode());
        final Object $rechargeAmount = this.getRechargeAmount();
        result = result * PRIME + ($rechargeAmount == null ? 43 : $rechargeAmount.hashCode());
        final Object $payEntry = this.getPayEntry();
        result = result * PRIME + ($payEntry == null ? 43 : $payEntry.hashCode());
        final Object $payStatus = this.getPayStatus();
        result = result * PRIME + ($payStatus == null ? 43 : $payStatus.hashCode());
        final Object $refundStatus = this.getRefundStatus();
        result = result * PRIME + ($refundStatus == null ? 43 : $refundStatus.hashCode());
        final Object $refundableAmount = this.getRefundableAmount();
        result = result * PRIME + ($refundableAmount == null ? 43 : $refundableAmount.hashCode());
        final Object $businessTime = this.getBusinessTime();
        result = result * PRIME + ($businessTime == null ? 43 : $businessTime.hashCode());
        final Object $accountBalance = this.getAccountBalance();
        result = result * PRIME + ($accountBalance == null ? 43 : $accountBalance.hashCode());
        final Object $userPhone = this.getUserPhone();
        result = result * PRIME + ($userPhone == null ? 43 : $userPhone.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Dates print through Date.toString in the JVM's default time zone, and BigDecimals keep
        // their scale, so 10.00 prints as 10.00; unset fields print as null.
        return "RechargeOrderVO(rechargeOrderNumber=" + this.getRechargeOrderNumber() + ", customerPhone=" + this.getCustomerPhone() + ", terminal=" + this.getTerminal() + ", rechargeAmount=" + this.getRechargeAmount() + ", payEntry=" + this.getPayEntry() + ", payStatus=" + this.getPayStatus() + ", refundStatus=" + this.getRefundStatus() + ", refundableAmount=" + this.getRefundableAmount() + ", businessTime=" + this.getBusinessTime() + ", accountBalance=" + this.getAccountBalance() + ", userPhone=" + this.getUserPhone() + ")";
    }
}
