package com.brivitra.karoo.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.customer.entity.Customer;

/**
 * 用户
 */
public interface CustomerMapper extends BaseMapper<Customer> {
}
