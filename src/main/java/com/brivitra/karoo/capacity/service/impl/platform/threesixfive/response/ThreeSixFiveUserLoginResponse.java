package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response;

/**
 * 用户登录响应（token、expiresIn 在公共响应中）
 */
public class ThreeSixFiveUserLoginResponse extends ThreeSixFiveResponse {
}
