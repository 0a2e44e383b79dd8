package com.brivitra.karoo.capacity.service.impl.platform.model;

import com.brivitra.karoo.capacity.vo.CapacityValuationVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 平台计价结果（总价、距离、费用明细、计价信息）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class InternalValuationResult extends CapacityValuationVo {
}
