/*
 * Contract shared by the Dianwoda request classes: T ties each request to its reply type, so a
 * caller can send any of them and parse the reply without casts.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaResponse;

public interface DianwodaRequest<T extends DianwodaResponse> {

    /**
     * 获取API方法名称
     */
    String getApiMethodName();

    /**
     * json 格式请求参数
     */
    String getBusinessParam();

    /**
     * 获取接口响应Class
     */
    Class<T> getResponseClass();
}
