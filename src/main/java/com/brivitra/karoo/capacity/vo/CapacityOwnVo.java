/*
 * Extends the CapacityOwn entity with the capacity's name for display.
 */
package com.brivitra.karoo.capacity.vo;

import com.brivitra.karoo.capacity.entity.CapacityOwn;
import lombok.Data;

@Data
public class CapacityOwnVo extends CapacityOwn {

    private String capacityName;
}
