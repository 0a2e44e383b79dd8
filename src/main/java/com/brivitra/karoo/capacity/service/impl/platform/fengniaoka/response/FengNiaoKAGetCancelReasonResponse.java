/*
 * Extends FengNiaoKAResponse with the list of CancelReasonDTO entries returned for a cancel-reason
 * query.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.constants.CancelReasonDTO;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

/**
 * 获取取消原因响应
 */
@Data
public class FengNiaoKAGetCancelReasonResponse extends FengNiaoKAResponse {
    /**
     * Has no initializer, so it stays null, not empty, when the reply has no cancel_reason_list
     * key.
     */
    @JsonProperty("cancel_reason_list")
    @JSONField(name = "cancel_reason_list")
    private List<CancelReasonDTO> cancelReasonList;
}
