/*
 * Holds one customer's capacity preferences as separate id lists for defaults and for shields,
 * each by capacity and by capacity type, plus rider types.
 */
package com.brivitra.karoo.capacity.command;

import java.util.List;

import lombok.Data;

@Data
public class ConfigCapacityPreferenceConfigCommand {
    private Long customerId;
    private List<Long> defaultCapacityIdList;
    private List<Long> defaultCapacityTypeIdList;
    private List<Integer> riderTypeList;
    private List<Long> shieldCapacityIdList;
    private List<Long> shieldCapacityTypeIdList;
}
