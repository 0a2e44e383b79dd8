/*
 * MyBatis-Plus mapper for SysFillRule; all CRUD methods come from BaseMapper, with no custom
 * queries.
 */
package com.brivitra.karoo.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.system.entity.SysFillRule;

public interface SysFillRuleMapper extends BaseMapper<SysFillRule> {

}
