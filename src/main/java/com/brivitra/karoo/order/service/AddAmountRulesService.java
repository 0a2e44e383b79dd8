package com.brivitra.karoo.order.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.order.entity.AddAmountRules;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface AddAmountRulesService extends IService<AddAmountRules> {

}
