package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

/**
 * 获取token响应
 */
public class FengNiaoKAGetTokenResponse extends FengNiaoKAResponse {
}
