/*
 * Adds a numeric balance to the common envelope fields; equality ignores those inherited envelope
 * fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class DianwodaAccountBalanceResponse extends DianwodaResponse<DianwodaResponse> {

    private Long balance;
}
