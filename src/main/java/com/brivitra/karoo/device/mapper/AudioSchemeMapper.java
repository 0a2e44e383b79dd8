package com.brivitra.karoo.device.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.device.entity.AudioScheme;

/**
 * 音响方案 Mapper 接口
 *
 */
public interface AudioSchemeMapper extends BaseMapper<AudioScheme> {

}
