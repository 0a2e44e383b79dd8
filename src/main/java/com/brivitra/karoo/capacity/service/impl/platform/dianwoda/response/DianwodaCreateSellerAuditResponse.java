package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import lombok.Data;

/**接口对接点我达 上传商户资质信息接口 返回结果
*/
@Data
public class DianwodaCreateSellerAuditResponse extends DianwodaResponse<DianwodaResponse>{

}
