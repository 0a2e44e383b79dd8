package com.brivitra.karoo.device.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.device.entity.PrinterScheme;

/**
 * 出票方案 Mapper 接口
 *
 */
public interface PrinterSchemeMapper extends BaseMapper<PrinterScheme> {

}
