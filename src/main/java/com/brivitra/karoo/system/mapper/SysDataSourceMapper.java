/*
 * MyBatis-Plus mapper for SysDataSource; all CRUD methods come from BaseMapper, with no custom
 * queries.
 */
package com.brivitra.karoo.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.system.entity.SysDataSource;

public interface SysDataSourceMapper extends BaseMapper<SysDataSource> {

}
