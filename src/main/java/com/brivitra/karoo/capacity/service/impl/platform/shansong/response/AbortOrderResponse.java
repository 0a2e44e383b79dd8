package com.brivitra.karoo.capacity.service.impl.platform.shansong.response;

import lombok.Data;

/**
 * 取消全单通知
 */
@Data
public class AbortOrderResponse {
    /**
     * 扣约金额
     */
    private Integer deductAmount;

    /**
     * 1、订单作废:10,15绿单
     * 2、违规订单:10,15绿单
     * 3、平台错单订单:11,15绿单
     * 4、释放-订单:11,15绿单
     * 5、普通骑手的时效不及时:51
     * 6、普通的骑手的虚假违规:52
     * 7、普通骑手故意不按时配送:53
     * 8、普通骑手态度差:54
     * 9、天气变化:97
     * 10、无配送员:12
     * 11、无法联系商家或用户:13
     * 12、 用户选错商品:14
     * 13、 联系错误:14,15绿单
     * 14、 商家无法出单:20,21,15绿单
     * 15、 商家歇业:20,21,15绿单
     * 16、 超重或超大超标:30
     * 17、 违禁品:31
     * 18、 用户不需要了：40
     * 19、 改地址替换订单：40
     * 20、 来源订单id无效：40
     */
    private Integer abortType;

    /**
     * 取消原因
     */
    private String abortReason;

}
