package com.brivitra.karoo.agent.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.customer.entity.AgentMultipurposeCaptcha;

/**
 * 代理商验证码 服务类
 */
public interface AgentMultipurposeCaptchaService extends IService<AgentMultipurposeCaptcha> {
}
