package com.brivitra.karoo.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.customer.entity.AudioScheme;

/**
 * <p>
 *  Mapper 接口
 * </p>
 */
public interface AudioSchemeMapper extends BaseMapper<AudioScheme> {

}
