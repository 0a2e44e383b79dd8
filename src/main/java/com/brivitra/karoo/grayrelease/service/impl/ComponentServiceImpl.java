package com.brivitra.karoo.grayrelease.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.grayrelease.entity.Component;
import com.brivitra.karoo.grayrelease.mapper.ComponentMapper;
import com.brivitra.karoo.grayrelease.service.IComponentService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 组件实体表 服务实现类
 * </p>
 *
 */
@Service
public class ComponentServiceImpl extends ServiceImpl<ComponentMapper, Component> implements IComponentService {

}
