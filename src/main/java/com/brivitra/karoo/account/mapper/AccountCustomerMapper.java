/*
 * MyBatis-Plus mapper that gives the inherited CRUD operations for AccountCustomer and adds no
 * queries of its own.
 */
package com.brivitra.karoo.account.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.account.entity.AccountCustomer;

public interface AccountCustomerMapper extends BaseMapper<AccountCustomer> {
}
