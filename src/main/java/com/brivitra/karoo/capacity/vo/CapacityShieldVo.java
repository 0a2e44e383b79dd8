/*
 * Capacity type entity extended with a primitive checked flag, default false.
 */
package com.brivitra.karoo.capacity.vo;

import com.brivitra.karoo.capacity.entity.CapacityType;
import lombok.Data;

@Data
public class CapacityShieldVo extends CapacityType{

    private boolean checkIs;
}
