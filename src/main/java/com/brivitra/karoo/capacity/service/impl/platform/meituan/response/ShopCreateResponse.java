/*
 * Adds data typed as ShopInfo; the shop update reply uses the same payload type.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.response;

import com.brivitra.karoo.capacity.service.impl.platform.meituan.vo.ShopInfo;
import lombok.Data;

/**
 * 创建门店响应
 */
@Data
public class ShopCreateResponse extends AbstractResponse {
    private ShopInfo data;
}
