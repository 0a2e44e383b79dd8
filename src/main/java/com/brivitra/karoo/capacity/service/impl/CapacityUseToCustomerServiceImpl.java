package com.brivitra.karoo.capacity.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.entity.CapacityUseToCustomer;
import com.brivitra.karoo.capacity.mapper.CapacityUseToCustomerMapper;
import com.brivitra.karoo.capacity.service.CapacityUseToCustomerService;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class CapacityUseToCustomerServiceImpl extends ServiceImpl<CapacityUseToCustomerMapper, CapacityUseToCustomer> implements CapacityUseToCustomerService {

}
