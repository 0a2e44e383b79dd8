/*
 * Lombok data holder extending BaseResponse with one LaiquToken field, userinfo.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.response;

import com.brivitra.karoo.capacity.service.impl.platform.laiqu.vo.LaiquToken;
import lombok.Data;

@Data
public class GetTokenResponse extends BaseResponse {

    private LaiquToken userinfo;
}
