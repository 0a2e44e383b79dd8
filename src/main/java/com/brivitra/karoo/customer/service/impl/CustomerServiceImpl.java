/*
 * Customer service built on MyBatis-Plus ServiceImpl that adds a lookup by phone number.
 */
package com.brivitra.karoo.customer.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.mapper.CustomerMapper;
import com.brivitra.karoo.customer.service.ICustomerService;

import org.springframework.stereotype.Service;

/**
 * 用户
 */
@Service
public class CustomerServiceImpl extends ServiceImpl<CustomerMapper, Customer> implements ICustomerService {

    @Override
    public Customer getUserByPhone(String phone) {
        // Sorting delFlag descending puts rows with 1 ahead of rows with 0. limit 1 keeps getOne
        // from failing when a phone has several rows. Returns null when no row matches.
        return getOne(new LambdaQueryWrapper<Customer>().eq(Customer::getPhoneNum, phone)
                .orderByDesc(Customer::getDelFlag).last("limit 1"));
    }
}
