/*
 * MyBatis-Plus mapper with only the inherited CRUD for Account.
 */
package com.brivitra.karoo.account.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.account.entity.Account;

public interface AccountMapper extends BaseMapper<Account> {
}
