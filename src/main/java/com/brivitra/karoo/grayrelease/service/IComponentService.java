package com.brivitra.karoo.grayrelease.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.grayrelease.entity.Component;

/**
 * <p>
 * 组件实体表 服务类
 * </p>
 *
 */
public interface IComponentService extends IService<Component> {

}
