/*
 * Capacity entity plus a boolean marking whether this capacity is checked.
 */
package com.brivitra.karoo.capacity.vo;

import com.brivitra.karoo.capacity.entity.Capacity;
import lombok.Data;

@Data
public class CapacityDefaultCheckVo extends Capacity {
    /**
     * 是否勾选
     */
    private boolean checkIs;
}
