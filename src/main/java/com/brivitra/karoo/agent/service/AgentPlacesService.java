package com.brivitra.karoo.agent.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.agent.entity.AgentPlaces;

/**
 * 代理商店铺表 服务类
 *
 */
public interface AgentPlacesService extends IService<AgentPlaces> {

}
