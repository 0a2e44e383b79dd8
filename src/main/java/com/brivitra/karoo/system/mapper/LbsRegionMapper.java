package com.brivitra.karoo.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.system.entity.LbsRegion;

/**
* @Description: lbs_region接口
 */
public interface LbsRegionMapper extends BaseMapper<LbsRegion> {

}
