package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 点我达请求公共参数
 */
public class DianwodaBaseRequest {

    /**
     * 点我达业务参数 组装
     */
    @JSONField(serialize = false)
    private String businessParam;

    /**
     * 点我达接口方法名
     */
    @JSONField(serialize = false)
    private String apiMethodName;

    /**
     * 点我达响应对象
     */
    @JSONField(serialize = false)
    private Class responseClass;


}
