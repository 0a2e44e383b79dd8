/*
 * Declares no fields, so Lombok's Data annotation generates no getters or setters here.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import lombok.Data;

@Data
public class CancelChargePriceRule {
}
