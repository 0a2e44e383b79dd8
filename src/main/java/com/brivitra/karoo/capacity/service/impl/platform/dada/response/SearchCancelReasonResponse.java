/*
 * Cancel reason response; the result array is read into a list of CancelReasonVo through its own
 * field mapped to the name result, and equals includes the base class fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.CancelReasonVo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SearchCancelReasonResponse extends DaDaResponse<Object> {

    @JSONField(name = "result")
    private List<CancelReasonVo> cancelReasonVos;
}
