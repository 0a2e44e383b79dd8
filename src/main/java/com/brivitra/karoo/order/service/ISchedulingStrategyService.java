/*
 * Contract returning a dispatch plan: a list of capacity batches, each with a capacity id, a batch
 * number and wait seconds.
 */
package com.brivitra.karoo.order.service;

import com.brivitra.karoo.order.model.SchedulingStrategyQuery;
import com.brivitra.karoo.order.model.SchedulingStrategyVO;
import java.util.List;

public interface ISchedulingStrategyService {

    /**
     * 发单策略：商户策略优先，其次代理商、地区策略，都没有时按发单顺序表
     */
    List<SchedulingStrategyVO> getSchedulingStrategy(SchedulingStrategyQuery query);
}
