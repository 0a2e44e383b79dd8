package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.AddAmountRules;

/**
 * <p>
  * Mapper 接口
 * </p>
 */
public interface AddAmountRulesMapper extends BaseMapper<AddAmountRules> {

}
