/*
 * Input for getUUOpenId: capacity, store, a code, city and phone number.
 */
package com.brivitra.karoo.capacity.command;

import lombok.Data;

@Data
public class UUGetOpenIdCommand {
    private Long capacityId;
    private Long storeId;
    private String code;

    private String city;

    private String phoneNumber;
}
