/*
 * Looks up one external region row by its code and numeric type through a MyBatis-Plus lambda
 * query, returning null for an empty code instead of querying.
 */
package com.brivitra.karoo.region.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.region.entity.LbsOutRegion;
import com.brivitra.karoo.region.mapper.LbsOutRegionMapper;
import com.brivitra.karoo.region.service.ILbsOutRegionService;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class LbsOutRegionServiceImpl extends ServiceImpl<LbsOutRegionMapper, LbsOutRegion> implements ILbsOutRegionService {

    @Override
    public LbsOutRegion getOutRegionByCodeAndType(String code, int type) {
        // A null or empty code returns null at once, so callers may pass an unchecked value.
        if (StringUtils.isEmpty(code)){
            return null;
        }
        LambdaQueryWrapper<LbsOutRegion> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(LbsOutRegion::getType,type);
        wrapper.eq(LbsOutRegion::getCode, code);
        // Both conditions are ANDed, so each code and type pair should match at most one row for
        // getOne.
        return this.getOne(wrapper);
    }
}
