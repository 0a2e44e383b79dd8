/*
 * Account reply that holds the balance as a Long.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.response;

import lombok.Data;

@Data
public class UserAccountResponse {

    private Long balance;
}
