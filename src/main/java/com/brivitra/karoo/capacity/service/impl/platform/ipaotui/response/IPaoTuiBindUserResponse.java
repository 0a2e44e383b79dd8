package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response;

/**
 * 爱跑腿-绑定商家账户响应
 */
public class IPaoTuiBindUserResponse extends IPaoTuiResponse {
}
