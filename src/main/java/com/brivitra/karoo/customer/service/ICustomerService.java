package com.brivitra.karoo.customer.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.customer.entity.Customer;

/**
 * 用户
 */
public interface ICustomerService extends IService<Customer> {

    /** 按手机号查询用户(优先未删除的), 无则返回null */
    Customer getUserByPhone(String phone);
}
