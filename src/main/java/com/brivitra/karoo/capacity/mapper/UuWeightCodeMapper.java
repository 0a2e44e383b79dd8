package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.UuWeightCode;

/**
 * <p>
 * UU跑腿重量编码表 Mapper 接口
 * </p>
 *
 */
public interface UuWeightCodeMapper extends BaseMapper<UuWeightCode> {

}
