/*
 * String constants for the pinbida API.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.constants;

public class ApiConstant {
    /**
     * Holds the raw, unresolved placeholder text.
     */
    public static final String HOST = "${capacity.host.pinbida}";

    //品达丶计算运费
    private static final String FREIGHT_DETAILS = "freightDetails";


}
