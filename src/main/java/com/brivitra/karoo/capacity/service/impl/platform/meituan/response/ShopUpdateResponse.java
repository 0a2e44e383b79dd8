/*
 * Adds data typed as ShopInfo, the same type as the shop creation reply.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.response;

import com.brivitra.karoo.capacity.service.impl.platform.meituan.vo.ShopInfo;
import lombok.Data;

/**
 * 更新门店响应
 */
@Data
public class ShopUpdateResponse extends AbstractResponse {
    private ShopInfo data;
}
