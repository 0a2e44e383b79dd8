package com.brivitra.karoo.region.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.region.entity.LbsRegion;

/**
 * <p>
 * 区域信息 Mapper 接口
 * </p>
 *
 */
public interface LbsRegionMapper extends BaseMapper<LbsRegion> {

}
