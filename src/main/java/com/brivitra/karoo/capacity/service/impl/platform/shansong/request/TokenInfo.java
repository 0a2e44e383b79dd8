/*
 * Bundles a RedisUtil, a ShanSongIsv, a parameter string and a URL. @Data generates accessors,
 * equality and toString for all four.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import com.brivitra.karoo.capacity.service.impl.platform.shansong.ShanSongIsv;

import lombok.Data;
import org.jeecg.common.util.RedisUtil;

/**
 * @desc 获取access_token请求体
 */
@Data
public class TokenInfo {
    private RedisUtil redisUtil ;
    private ShanSongIsv isv;
    private String ownParam;
    private String url;
}
