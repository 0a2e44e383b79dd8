/*
 * Holds the two values returned when a QR-code payment is set up, the payment URL and the trade
 * number, which Jackson writes as payment_url and trade_no. equals and hashCode cover both fields
 * through the getters and leave out any BaseVO state, and toString prints both.
 */
package com.brivitra.karoo.recharge.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * 生成二维码
 */
public class QrcodepayVO extends BaseVO {

    @ApiModelProperty(name = "payment_url", value = "支付url", required = true)
    @JsonProperty(value = "payment_url")
    private String paymentUrl;

    @ApiModelProperty(name = "trade_no", value = "支付交易单号", required = true)
    @JsonProperty(value = "trade_no")
    private String tradeNo;

    public String getPaymentUrl() {
        return this.paymentUrl;
    }

    public String getTradeNo() {
        return this.tradeNo;
    }

    public void setPaymentUrl(final String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public void setTradeNo(final String tradeNo) {
        this.tradeNo = tradeNo;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof QrcodepayVO)) return false;
        final QrcodepayVO other = (QrcodepayVO) o;
        // Checking other.canEqual(this) stops a subclass that overrides canEqual from comparing
        // equal to a plain QrcodepayVO.
        if (!other.canEqual(this)) return false;
        final Object this$paymentUrl = this.getPaymentUrl();
        final Object other$paymentUrl = other.getPaymentUrl();
        if (this$paymentUrl == null ? other$paymentUrl != null : !this$paymentUrl.equals(other$paymentUrl))
            return false;
        final Object this$tradeNo = this.getTradeNo();
        final Object other$tradeNo = other.getTradeNo();
        if (this$tradeNo == null ? other$tradeNo != null : !this$tradeNo.equals(other$tradeNo)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        // Overrides the hook declared in BaseVO so that the symmetric check in equals accepts only
        // QrcodepayVO instances.
        return other instanceof QrcodepayVO;
    }

    @Override
    public int hashCode() {
        // With both fields null the hash is (1*59+43)*59+43 = 6061; a non-null field replaces its
        // 43 with its String hash.
        final int PRIME = 59;
        int result = 1;
        final Object $paymentUrl = this.getPaymentUrl();
        result = result * PRIME + ($paymentUrl == null ? 43 : $paymentUrl.hashCode());
        final Object $tradeNo = this.getTradeNo();
        result = result * PRIME + ($tradeNo == null ? 43 : $tradeNo.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "QrcodepayVO(paymentUrl=" + this.getPaymentUrl() + ", tradeNo=" + this.getTradeNo() + ")";
    }
}
