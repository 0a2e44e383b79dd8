package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAResponse;

/**
 * KA请求数据
 */
public interface FengNiaoKARequest<T extends FengNiaoKAResponse> {

    /**
     * 请求URL
     */
    String getRequestUrl();

    /**
     * 请求返回参数类型
     */
    Class<T> getResponse();

    /**
     * 业务请求参数 json
     */
    String getBusinessData();
}
