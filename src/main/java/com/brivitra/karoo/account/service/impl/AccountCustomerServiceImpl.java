/*
 * Spring service bean for AccountCustomer that runs the inherited ServiceImpl CRUD through
 * AccountCustomerMapper and declares no methods of its own.
 */
package com.brivitra.karoo.account.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.entity.AccountCustomer;
import com.brivitra.karoo.account.mapper.AccountCustomerMapper;
import com.brivitra.karoo.account.service.IAccountCustomerService;
import org.springframework.stereotype.Service;

@Service
public class AccountCustomerServiceImpl extends ServiceImpl<AccountCustomerMapper, AccountCustomer> implements IAccountCustomerService {
}
