package com.brivitra.karoo.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.customer.entity.PrinterScheme;

/**
 * <p>
 *  Mapper 接口
 * </p>
 */
public interface PrinterSchemeMapper extends BaseMapper<PrinterScheme> {

}
