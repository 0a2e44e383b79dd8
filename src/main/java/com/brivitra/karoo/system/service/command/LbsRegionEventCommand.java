/*
 * Mutable holder for a region event: region id, capacity region ids, out-region id, code and name,
 * and an int type, with Lombok-generated accessors, equality and toString.
 */
package com.brivitra.karoo.system.service.command;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class LbsRegionEventCommand {
    private Long regionId;

    private List<Long> capacityRegionId;

    private Long outRegionId;

    private String outRegionCode;

    private String outRegionName;

    private int type;

    public LbsRegionEventCommand() {
        super();
    }

}
