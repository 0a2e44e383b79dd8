package com.brivitra.karoo.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.system.entity.SysDataSource;
import com.brivitra.karoo.system.mapper.SysDataSourceMapper;
import com.brivitra.karoo.system.service.ISysDataSourceService;

import org.springframework.stereotype.Service;

/**
 *  服务实现类
 */
@Service
public class SysDataSourceServiceImpl extends
        ServiceImpl<SysDataSourceMapper, SysDataSource> implements
        ISysDataSourceService {

}
