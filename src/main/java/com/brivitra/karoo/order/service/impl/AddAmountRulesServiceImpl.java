package com.brivitra.karoo.order.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.order.entity.AddAmountRules;
import com.brivitra.karoo.order.mapper.AddAmountRulesMapper;
import com.brivitra.karoo.order.service.AddAmountRulesService;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 */
@Service
public class AddAmountRulesServiceImpl extends ServiceImpl<AddAmountRulesMapper, AddAmountRules> implements AddAmountRulesService {

}
