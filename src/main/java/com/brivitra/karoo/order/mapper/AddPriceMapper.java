package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.AddPrice;

/**
 * 加价配置mapper接口
 */
public interface AddPriceMapper extends BaseMapper<AddPrice> {

}
