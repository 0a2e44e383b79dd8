/*
 * Supplies a platform access token cached in Redis with the refresh token as key. getToken checks
 * the cache, and on a miss takes a Redis-backed lock per client id, checks again, and calls
 * refreshToken until it yields a token or the retry limit is hit. refreshToken signs a refresh
 * request with the current second as timestamp, posts it through SSUtil, and on success stores the
 * new token with the expiry the platform returned.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.util;

import com.alibaba.fastjson.JSON;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.ShanSongIsv;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.RefreshToken;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.RefreshTokenToAccessTokenRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.TokenInfo;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.Response;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.TokenResponse;
import com.brivitra.karoo.util.RedisLockRegistry;

import java.util.concurrent.locks.Lock;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TokenUtil {

    private static final Logger log = LoggerFactory.getLogger(TokenUtil.class);

    @Autowired
    private RedisLockRegistry redisLockRegistry;

    /**
     * Prefix for the lock name; the client id is appended, so all refresh tokens of one client
     * share one lock.
     */
    private final String CACHE_CAPACITY_SHANSOG_TOKEN = "cache:capacity:shansong:token";

    public Object refreshToken(TokenInfo tokenInfo) {
        RedisUtil redisUtil = tokenInfo.getRedisUtil();
        String refreshToken = null;
        ShanSongIsv isv = tokenInfo.getIsv();
        // A non-blank ownParam overrides the ISV's stored refresh token, both as cache key and as
        // the token sent.
        if (StringUtils.isNotBlank(tokenInfo.getOwnParam())) {
            refreshToken = tokenInfo.getOwnParam();
        } else {
            refreshToken = isv.getRefreshToken();
        }
        Object accessToken = redisUtil.get(refreshToken);
        if (null == accessToken) {
            //使用refreshToken刷新accessToken
            String timeStamp = DateUtil.currentSecond().toString();
            RefreshTokenToAccessTokenRequest request = new RefreshTokenToAccessTokenRequest();
            // 请求数据填充
            RefreshToken data = new RefreshToken();
            data.setRefreshToken(refreshToken);
            request.setData(data);
            // 签名
            String sign = NewSignUtil.md5(data, timeStamp, isv);
            request.setSign(sign);
            log.info("【闪送】-【refreshToken刷新accessToken】-请求报文{}", tokenInfo.getUrl());
            Response response = null;
            try {
                response = SSUtil.refreshToken(tokenInfo.getUrl(), request, isv, timeStamp);
                log.info("【闪送】-【获取accessToken】-响应报文{}", null == response ? null : response.getStatus());
                // Anything other than status 200 with data leaves accessToken null, which getToken
                // treats as a failed attempt.
                if (null != response && response.getStatus().equals(200) && null != response.getData()) {
                    TokenResponse tokenResponse = JSON.parseObject(JSON.toJSONString(response.getData()), TokenResponse.class);
                    // 保存accessToken
                    accessToken = tokenResponse.getAccess_token();
                    redisUtil.set(refreshToken, accessToken);
                    // The expiry removes the cached token when the platform says it lapses,
                    // forcing the next call to refresh.
                    redisUtil.expire(refreshToken, tokenResponse.getExpires_in());
                }
            } catch (Exception e) {
                // Any exception, including one from a null status, is logged and swallowed, so the
                // method returns null instead of throwing.
                log.error("【闪送】-【refreshToken刷新AccessToken】-获取响应失败{}",e);
            }
        }
        return accessToken;
    }

    /**
     * 获取accessToken
     *
     * @return accessToken
     */
    public Object getToken(TokenInfo tokenInfo) {
        RedisUtil redisUtil = tokenInfo.getRedisUtil();
        String refreshToken = null;
        if (StringUtils.isNotBlank(tokenInfo.getOwnParam())) {
            refreshToken = tokenInfo.getOwnParam();
        } else {
            refreshToken = tokenInfo.getIsv().getRefreshToken();
        }
        Object accessToken = redisUtil.get(refreshToken);
        if (null == accessToken) {
            // The lock is obtained only after a cache miss, so cached reads never wait on it.
            Lock lock = redisLockRegistry.obtain(CACHE_CAPACITY_SHANSOG_TOKEN + tokenInfo.getIsv().getClientId());
            try {
                lock.lock();
                //重新获取值
                accessToken = redisUtil.get(refreshToken);
                if (null == accessToken) {
                    //重试标记
                    int count = 0;
                    do {
                        // Post-increment check: count is 0, 1, 2, 3 on the first four passes, each
                        // calling refreshToken, and the fifth pass sees 4 > 3 and throws, so at
                        // most four refresh attempts run.
                        if (count++ > 3) {
                            log.error("【闪送】-【refreshToken刷新accessToken】-重试次数超过3次");
                            throw new JeecgBootException("闪送重试3次刷新accessToken后失败");
                        }
                        accessToken = refreshToken(tokenInfo);
                    } while (accessToken == null);
                }
            } finally {
                // Releasing in finally frees the lock also when the retry limit throws.
                lock.unlock();
            }
        }
        return accessToken;
    }
}
