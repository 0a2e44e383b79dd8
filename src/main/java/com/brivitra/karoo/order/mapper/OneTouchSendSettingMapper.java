package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.OneTouchSendSetting;

/**
 * <p>
 * 一键发单设置 Mapper 接口
 * </p>
 *
 */
public interface OneTouchSendSettingMapper extends BaseMapper<OneTouchSendSetting> {

}
