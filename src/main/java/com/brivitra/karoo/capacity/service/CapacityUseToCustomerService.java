package com.brivitra.karoo.capacity.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.CapacityUseToCustomer;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface CapacityUseToCustomerService extends IService<CapacityUseToCustomer> {

}
