/*
 * Spring service bean for AccountBalanceFreeze that runs the inherited ServiceImpl CRUD through
 * AccountBalanceFreezeMapper, with no methods beyond those inherited.
 */
package com.brivitra.karoo.account.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.entity.AccountBalanceFreeze;
import com.brivitra.karoo.account.mapper.AccountBalanceFreezeMapper;
import com.brivitra.karoo.account.service.IAccountBalanceFreezeService;
import org.springframework.stereotype.Service;

@Service
public class AccountBalanceFreezeServiceImpl extends ServiceImpl<AccountBalanceFreezeMapper, AccountBalanceFreeze> implements IAccountBalanceFreezeService {
}
