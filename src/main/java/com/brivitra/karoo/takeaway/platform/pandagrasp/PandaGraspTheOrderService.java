/*
 * Contract for binding a customer store to the order-grabbing service and undoing that binding.
 * Registration takes the store's details, a captcha and the order source, and returns a Result.
 * The URL and bound-state calls return plain strings for the given customer and store.
 */
package com.brivitra.karoo.takeaway.platform.pandagrasp;

import com.brivitra.karoo.contants.OrderSourceEnum;
import com.brivitra.karoo.order.command.onetouch.PandaUnbindDataCommand;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaRegisterDataCommand;

import org.jeecg.common.api.vo.Result;

/**
 * 熊猫抓单（美团外卖 spider）：注册、下载地址、解绑
 */
public interface PandaGraspTheOrderService {

    Result<?> register(PandaRegisterDataCommand pandaRegisterDataCommand, Long customerId, Long storeId,
                       String captcha, OrderSourceEnum orderSourceEnum);

    String getUrl();

    void unBind(PandaUnbindDataCommand pandaUnbindDataCommand);

    String getCloudBindUrl(Long customerId, Long storeId, OrderSourceEnum orderSourceEnum);

    String bound(Long customerId, Long storeId);
}
