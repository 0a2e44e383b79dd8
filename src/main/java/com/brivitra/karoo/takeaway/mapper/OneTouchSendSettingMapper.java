/*
 * Provides BaseMapper CRUD for OneTouchSendSetting rows and declares no queries of its own.
 */
package com.brivitra.karoo.takeaway.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;

public interface OneTouchSendSettingMapper extends BaseMapper<OneTouchSendSetting> {
}
