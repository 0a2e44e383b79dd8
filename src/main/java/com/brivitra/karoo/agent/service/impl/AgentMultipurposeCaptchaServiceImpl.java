package com.brivitra.karoo.agent.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.customer.entity.AgentMultipurposeCaptcha;
import com.brivitra.karoo.customer.mapper.AgentMultipurposeCaptchaMapper;
import com.brivitra.karoo.agent.service.AgentMultipurposeCaptchaService;

import org.springframework.stereotype.Service;

/**
 * @Description 代理商验证码业务类
 */
@Service
public class AgentMultipurposeCaptchaServiceImpl extends ServiceImpl<AgentMultipurposeCaptchaMapper, AgentMultipurposeCaptcha>
        implements AgentMultipurposeCaptchaService {

}
