package com.brivitra.karoo.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.customer.entity.Component;

/**
 * <p>
 * 打印模板 Mapper 接口
 * </p>
 */
public interface ComponentMapper extends BaseMapper<Component> {

}
