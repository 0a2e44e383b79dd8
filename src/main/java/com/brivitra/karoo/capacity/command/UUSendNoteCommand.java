/*
 * Mutable pair of a phone number and a capacity id, with Lombok-generated accessors,
 * equals/hashCode and toString.
 */
package com.brivitra.karoo.capacity.command;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class UUSendNoteCommand {
    private String phoneNumber;
    private Long capacityId;
}
