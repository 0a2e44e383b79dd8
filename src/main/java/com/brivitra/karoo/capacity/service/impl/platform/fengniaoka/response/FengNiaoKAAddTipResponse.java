package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import lombok.Data;

/**
 * 加小费响应
 */
@Data
public class FengNiaoKAAddTipResponse extends FengNiaoKAResponse {
}
