package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import lombok.Data;

/** 接口对接点我达 添加商户信息 接口 返回结果
 * 
 *
 */
@Data
public class DianwodaCreateSellerResponse extends DianwodaResponse{


}
