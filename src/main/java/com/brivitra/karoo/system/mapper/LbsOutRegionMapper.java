package com.brivitra.karoo.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.system.entity.LbsOutRegion;

/**
 * @Description: lbs_out_regionMapper接口
 */
public interface LbsOutRegionMapper extends BaseMapper<LbsOutRegion> {

}
