/*
 * Empty Lombok data class with no fields, holding no request data.
 */
package com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.request;

import lombok.Data;

@Data
public class OwnRequest {

}
