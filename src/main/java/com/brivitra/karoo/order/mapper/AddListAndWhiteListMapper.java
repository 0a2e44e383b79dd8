package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.AddListAndWhiteList;

/**
 * <p>
  * Mapper 接口
 * </p>
 */
public interface AddListAndWhiteListMapper extends BaseMapper<AddListAndWhiteList> {

}
