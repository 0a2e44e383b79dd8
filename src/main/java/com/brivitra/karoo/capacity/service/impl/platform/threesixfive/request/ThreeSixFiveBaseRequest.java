/*
 * Base request whose three fields are marked serialize = false, so fastjson leaves them out of the
 * JSON body.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request;

import com.alibaba.fastjson.annotation.JSONField;

public class ThreeSixFiveBaseRequest {


    @JSONField(serialize = false)
    private String businessParam;

    @JSONField(serialize = false)
    private String apiMethodName;


    @JSONField(serialize = false)
    private Class responseClass;

}
