package com.brivitra.karoo.capacity.service.impl.platform.pinbida.constants;

public class ApiConstant {
    private static final String HOST = "https://app.yrdspbd.com/api/";

    //品达丶计算运费
    private static final String FREIGHT_DETAILS = "freightDetails";


}
