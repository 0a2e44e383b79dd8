/*
 * Carries a token validity flag, kept as a string field.
 */
package com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.response;

import lombok.Data;

@Data
public class OwnDsipatcherGetTokenValidResponse {


    private String isValid;
}
