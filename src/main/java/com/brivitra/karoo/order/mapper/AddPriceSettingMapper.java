package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.AddPriceSetting;

/**
 * 加价&服务费配置mapper接口
 */
public interface AddPriceSettingMapper extends BaseMapper<AddPriceSetting> {

}
