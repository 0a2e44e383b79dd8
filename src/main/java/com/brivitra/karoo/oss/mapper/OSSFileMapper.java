package com.brivitra.karoo.oss.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.oss.entity.OSSFile;

/**
 * 文件 mapper
 *
 */
public interface OSSFileMapper extends BaseMapper<OSSFile> {

}
