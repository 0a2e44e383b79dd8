/*
 * One batch of a dispatch plan; getSchedulingStrategy sets a null time to 45 and sorts by
 * sequence, with nulls last.
 */
package com.brivitra.karoo.order.model;

import java.io.Serializable;
import lombok.Data;

@Data
public class SchedulingStrategyVO implements Serializable {
    private Long capacityId;
    /** 发单批次，越小越先 */
    private Integer sequence;
    /** 本批次等待接单秒数 */
    private Integer time;
}
