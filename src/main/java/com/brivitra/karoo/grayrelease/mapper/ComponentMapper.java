package com.brivitra.karoo.grayrelease.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.grayrelease.entity.Component;

/**
 * <p>
 * 组件实体表 Mapper 接口
 * </p>
 *
 */
public interface ComponentMapper extends BaseMapper<Component> {

}
