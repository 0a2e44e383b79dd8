package com.brivitra.karoo.agent.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.agent.entity.AgentPlaces;
import com.brivitra.karoo.agent.mapper.AgentPlacesMapper;
import com.brivitra.karoo.agent.service.AgentPlacesService;

import org.springframework.stereotype.Service;

/**
 * 代理商店铺表 服务实现类
 *
 */
@Service
public class AgentPlacesServiceImpl extends ServiceImpl<AgentPlacesMapper, AgentPlaces> implements AgentPlacesService {

}
