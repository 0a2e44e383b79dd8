package com.brivitra.karoo.region.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.region.entity.LbsOutRegion;

/**
 * <p>
 * 第三方区域信息 Mapper 接口
 * </p>
 *
 */
public interface LbsOutRegionMapper extends BaseMapper<LbsOutRegion> {

}
