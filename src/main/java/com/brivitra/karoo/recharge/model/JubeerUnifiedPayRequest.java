/*
 * Carries the parameters of a unified pay call as a bean that both Jackson and fastjson can bind,
 * with the annotated snake_case fields pinned to the same JSON key in both libraries. When a
 * caller runs bean validation, the request is rejected if total_amount, out_trade_no, return_url,
 * pay_entry or pay_type is null. Swagger annotations describe every field for the API page.
 * equals, hashCode and toString all read the same thirteen fields through their getters, so the
 * three stay consistent, and none of them includes anything held by JubeerBaseRequest.
 */
package com.brivitra.karoo.recharge.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

@ApiModel
public class JubeerUnifiedPayRequest extends JubeerBaseRequest{

    @NotNull(message ="total_amount必须传入")
    @ApiModelProperty(value = "交易总金额，单位：分；需要乘上100  ",required = true)
    @JsonProperty(value="total_amount")
    @JSONField(name ="total_amount")
    private Integer total_amount;

    /**
     * body, detail, attach and sub_appid carry no JSON name annotations, so each library derives
     * their keys from its own default naming, and all of them may be left null.
     */
    @ApiModelProperty(value = "在客户端中显示")
    private String body;

    @ApiModelProperty(value = "商品详情")
    private String detail;

    @ApiModelProperty(value = "附加数据;透传，原样返回")
    private String attach;

    @NotNull(message = "out_trade_no必须传入")
    @ApiModelProperty(value = "商户外部的订单号，有商户定义",required = true)
    @JsonProperty(value="out_trade_no")
    @JSONField(name = "out_trade_no")
    private String out_trade_no;

    /**
     * Checked only for null, like out_trade_no; nothing here checks that the string is a
     * well-formed URL.
     */
    @NotNull(message = "return_url必须传入")
    @ApiModelProperty(value = "支付成功后支付通知url",required = true)
    @JsonProperty(value="return_url")
    @JSONField(name ="return_url")
    private String return_url;

    @ApiModelProperty(value = "系统中的openid,开放平台的j角色标识")
    @JsonProperty(value = "open_id")
    @JSONField(name = "open_id")
    private String open_id;

    @ApiModelProperty("子商户appid，应该只有微信通道使用，子商户appid")
    private String sub_appid;

    /**
     * required=true affects only the Swagger page; with no constraint annotation, validation lets
     * a null sub_open_id through.
     */
    @ApiModelProperty(value = "子商户用户标识，应该只有微信通道使用，服务商模式下的子商户的用户标识，服务商模式下的小程序的用户标识",required = true)
    @JsonProperty(value = "sub_open_id")
    @JSONField(name = "sub_open_id")
    private String sub_open_id;

    @NotNull(message = "pay_entry必须传入")
    @ApiModelProperty(value = "支付入口 0：微信；1：支付宝；2：银行卡；3：翼支付；4：现金；5：云闪付",required = true)
    @JsonProperty(value = "pay_entry")
    @JSONField(name ="pay_entry")
    private Byte pay_entry;

    /**
     * Same handling as pay_entry: a boxed Byte checked only for null, with its allowed codes given
     * in the description alone.
     */
    @NotNull(message = "pay_type必须传入")
    @ApiModelProperty(value = "2：C扫B；6：小程序  11:APP支付",required = true)
    @JsonProperty(value = "pay_type")
    @JSONField(name ="pay_type")
    private Byte pay_type;

    /**
     * Like sub_open_id, this is marked required only for the docs and carries no validation
     * constraint.
     */
    @ApiModelProperty(value = "付款用户id；微信的openid，支付宝的userid",required = true)
    @JsonProperty(value = "payer_id")
    @JSONField(name = "payer_id")
    private String payer_id;

    /**
     * Held as a plain string; nothing here checks that it is a valid IPv4 or IPv6 address.
     */
    @ApiModelProperty(value = "终端ip",required = true)
    @JsonProperty(value = "spbill_create_ip")
    @JSONField(name = "spbill_create_ip")
    private String spbill_create_ip;

    /**
     * equals, hashCode and toString go through these getters rather than the fields, so a subclass
     * that overrides a getter changes all three.
     */
    public Integer getTotal_amount() {
        return this.total_amount;
    }

    public String getBody() {
        return this.body;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getAttach() {
        return this.attach;
    }

    public String getOut_trade_no() {
        return this.out_trade_no;
    }

    public String getReturn_url() {
        return this.return_url;
    }

    public String getOpen_id() {
        return this.open_id;
    }

    public String getSub_appid() {
        return this.sub_appid;
    }

    public String getSub_open_id() {
        return this.sub_open_id;
    }

    public Byte getPay_entry() {
        return this.pay_entry;
    }

    public Byte getPay_type() {
        return this.pay_type;
    }

    public String getPayer_id() {
        return this.payer_id;
    }

    public String getSpbill_create_ip() {
        return this.spbill_create_ip;
    }

    /**
     * Setters store the argument as given. Field constraints apply only when a validator is run
     * over the finished object, not at set time.
     */
    public void setTotal_amount(final Integer total_amount) {
        this.total_amount = total_amount;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    public void setAttach(final String attach) {
        this.attach = attach;
    }

    public void setOut_trade_no(final String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setReturn_url(final String return_url) {
        this.return_url = return_url;
    }

    public void setOpen_id(final String open_id) {
        this.open_id = open_id;
    }

    public void setSub_appid(final String sub_appid) {
        this.sub_appid = sub_appid;
    }

    public void setSub_open_id(final String sub_open_id) {
        this.sub_open_id = sub_open_id;
    }

    public void setPay_entry(final Byte pay_entry) {
        this.pay_entry = pay_entry;
    }

    public void setPay_type(final Byte pay_type) {
        this.pay_type = pay_type;
    }

    public void setPayer_id(final String payer_id) {
        this.payer_id = payer_id;
    }

    public void setSpbill_create_ip(final String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
    }

    /**
     * Two requests are equal only when every one of the thirteen fields is equal, with null
     * matching only null; the comparison returns at the first difference.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof JubeerUnifiedPayRequest)) return false;
        final JubeerUnifiedPayRequest other = (JubeerUnifiedPayRequest) o;
        // Asking other.canEqual(this) keeps equality symmetric: a subclass that overrides canEqual
        // refuses to equal a plain JubeerUnifiedPayRequest even though the instanceof check above
        // passed.
        if (!other.canEqual(this)) return false;
        // super.equals is never called, so whatever JubeerBaseRequest holds does not affect the
        // result.
        final Object this$total_amount = this.getTotal_amount();
        final Object other$total_amount = other.getTotal_amount();
        if (this$total_amount == null ? other$total_amount != null : !this$total_amount.equals(other$total_amount))
            return false;
        final Object this$body = this.getBody();
        final Object other$body = other.getBody();
        if (this$body == null ? other$body != null : !this$body.equals(other$body)) return false;
        final Object this$detail = this.getDetail();
        final Object other$detail = other.getDetail();
        if (this$detail == null ? other$detail != null : !this$detail.equals(other$detail)) return false;
        final Object this$attach = this.getAttach();
        final Object other$attach = other.getAttach();
        if (this$attach == null ? other$attach != null : !this$attach.equals(other$attach)) return false;
        final Object this$out_trade_no = this.getOut_trade_no();
        final Object other$out_trade_no = other.getOut_trade_no();
        if (this$out_trade_no == null ? other$out_trade_no != null : !this$out_trade_no.equals(other$out_trade_no))
            return false;
        final Object this$return_url = this.getReturn_url();
        final Object other$return_url = other.getReturn_url();
        if (this$return_url == null ? other$return_url != null : !this$return_url.equals(other$return_url))
            return false;
        final Object this$open_id = this.getOpen_id();
        final Object other$open_id = other.getOpen_id();
        if (this$open_id == null ? other$open_id != null : !this$open_id.equals(other$open_id)) return false;
        final Object this$sub_appid = this.getSub_appid();
        final Object other$sub_appid = other.getSub_appid();
        if (this$sub_appid == null ? other$sub_appid != null : !this$sub_appid.equals(other$sub_appid)) return false;
        final Object this$sub_open_id = this.getSub_open_id();
        final Object other$sub_open_id = other.getSub_open_id();
        if (this$sub_open_id == null ? other$sub_open_id != null : !this$sub_open_id.equals(other$sub_open_id))
            return false;
        final Object this$pay_entry = this.getPay_entry();
        final Object other$pay_entry = other.getPay_entry();
        // Byte.equals compares values, so two separately boxed Byte objects holding 1 compare
        // equal.
        if (this$pay_entry == null ? other$pay_entry != null : !this$pay_entry.equals(other$pay_entry)) return false;
        final Object this$pay_type = this.getPay_type();
        final Object other$pay_type = other.getPay_type();
        if (this$pay_type == null ? other$pay_type != null : !this$pay_type.equals(other$pay_type)) return false;
        final Object this$payer_id = this.getPayer_id();
        final Object other$payer_id = other.getPayer_id();
        if (this$payer_id == null ? other$payer_id != null : !this$payer_id.equals(other$payer_id)) return false;
        final Object this$spbill_create_ip = this.getSpbill_create_ip();
        final Object other$spbill_create_ip = other.getSpbill_create_ip();
        if (this$spbill_create_ip == null ? other$spbill_create_ip != null : !this$spbill_create_ip.equals(other$spbill_create_ip))
            return false;
        return true;
    }

    /**
     * Overrides the hook declared in JubeerBaseRequest; a subclass that adds fields must override
     * it again for equals to stay symmetric.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof JubeerUnifiedPayRequest;
    }

    @Override
    public int hashCode() {
        // Folds each field into result as result*59 + hash, using 43 for null, over the same
        // fields as equals so that equal objects hash alike; int arithmetic wraps silently on
        // overflow. With total_amount = 100 and everything else null, the first step gives
        // 1*59+100 = 159, the next 159*59+43 = 9424, and so on.
        final int PRIME = 59;
        int result = 1;
        final Object $total_amount = this.getTotal_amount();
        result = result * PRIME + ($total_amount == null ? 43 : $total_amount.hashCode());
        final Object $body = this.getBody();
        result = result * PRIME + ($body == null ? 43 : $body.hashCode());
        final Object $detail = this.getDetail();
        result = result * PRIME + ($detail == null ? 43 : $detail.hashCode());
        final Object $attach = this.getAttach();
        result = result * PRIME + ($attach == null ? 43 : $attach.hashCode());
        final Object $out_trade_no = this.getOut_trade_no();
        result = result * PRIME + ($out_trade_no == null ? 43 : $out_trade_no.hashCode());
        final Object $return_url = this.getReturn_url();
        result = result * PRIME + ($return_url == null ? 43 : $return_url.hashCode());
        final Object $open_id = this.getOpen_id();
        result = result * PRIME + ($open_id == null ? 43 : $open_id.hashCode());
        final Object $sub_appid = this.getSub_appid();
        result = result * PRIME + ($sub_appid == null ? 43 : $sub_appid.hashCode());
        final Object $sub_open_id = this.getSub_open_id();
        result = result * PRIME + ($sub_open_id == null ? 43 : $sub_open_id.hashCode());
        final Object $pay_entry = this.getPay_entry();
        result = result * PRIME + ($pay_entry == null ? 43 : $pay_entry.hashCode());
        final Object $pay_type = this.getPay_type();
        result = result * PRIME + ($pay_type == null ? 43 : $pay_type.hashCode());
        final Object $payer_id = this.getPayer_id();
        result = result * PRIME + ($payer_id == null ? 43 : $payer_id.hashCode());
        final Object $spbill_create_ip = this.getSpbill_create_ip();
        result = result * PRIME + ($spbill_create_ip == null ? 43 : $spbill_create_ip.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields in declaration order and prints the text null for unset ones;
        // inherited state does not appear.
        return "JubeerUnifiedPayRequest(total_amount=" + this.getTotal_amount() + ", body=" + this.getBody() + ", detail=" + this.getDetail() + ", attach=" + this.getAttach() + ", out_trade_no=" + this.getOut_trade_no() + ", return_url=" + this.getReturn_url() + ", open_id=" + this.getOpen_id() + ", sub_appid=" + this.getSub_appid() + ", sub_open_id=" + this.getSub_open_id() + ", pay_entry=" + this.getPay_entry() + ", pay_type=" + this.getPay_type() + ", payer_id=" + this.getPayer_id() + ", spbill_create_ip=" + this.getSpbill_create_ip() + ")";
    }
}
