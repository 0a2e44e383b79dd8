package com.brivitra.karoo.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.customer.entity.AgentMultipurposeCaptcha;

/**
 * <p>
 *  Mapper 接口
 * </p>
 */
public interface AgentMultipurposeCaptchaMapper extends BaseMapper<AgentMultipurposeCaptcha> {

}
