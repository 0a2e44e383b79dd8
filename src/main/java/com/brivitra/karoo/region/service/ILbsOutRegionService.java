package com.brivitra.karoo.region.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.region.entity.LbsOutRegion;

/**
 * <p>
 * 第三方区域信息 服务类
 * </p>
 *
 */
public interface ILbsOutRegionService extends IService<LbsOutRegion> {

    /**
     * 根据第三方编码和第三方类型获取第三方区域信息
     * @param outRegionCode 第三方编码
     * @param outRegionType 第三方类型
     * @return LbsOutRegion entity
     */
    LbsOutRegion getOutRegionByCodeAndType(String outRegionCode, int outRegionType);
}
