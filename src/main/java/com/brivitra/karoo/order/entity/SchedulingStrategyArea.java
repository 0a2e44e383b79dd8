/*
 * Area-level dispatch rule, the last strategy table SchedulingStrategyServiceImpl tries before its
 * dispatch-sequence fallback; a null time becomes 45 seconds there.
 */
package com.brivitra.karoo.order.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import java.io.Serializable;
import lombok.Data;

/**
 * 调度策略：地区（区/市编码）内运力的发单顺序与等待秒数
 */
@Data
public class SchedulingStrategyArea implements Serializable {
    private static final long serialVersionUID = 1L;
    @TableId(type = IdType.AUTO)
    private Long id;
    private String code;
    private Long capacityId;
    private Integer sequence;
    private Integer time;
}
