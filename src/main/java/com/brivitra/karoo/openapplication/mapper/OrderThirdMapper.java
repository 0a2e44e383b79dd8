package com.brivitra.karoo.openapplication.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.openapplication.entity.OrderThird;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface OrderThirdMapper extends BaseMapper<OrderThird> {

}
