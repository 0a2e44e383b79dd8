package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.MeituanCityBasePrice;

/**
 * <p>
 * 美团城市基础价格表 Mapper 接口
 * </p>
 *
 */
public interface MeituanCityBasePriceMapper extends BaseMapper<MeituanCityBasePrice> {

}
