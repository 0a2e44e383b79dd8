package com.brivitra.karoo.openapplication.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.openapplication.entity.OpenApplication;

/**
 * <p>
 * open_application Mapper 接口
 * </p>
 *
 */
public interface OpenApplicationMapper extends BaseMapper<OpenApplication> {

}
