package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.capacity.entity.CapacityUseToCustomer;

/**
 * <p>
 * 定向代理商可用表 Mapper 接口
 * </p>
 *
 */
public interface CapacityUseToCustomerMapper extends BaseMapper<CapacityUseToCustomer> {

}
