/*
 * Spring service bean for AccountBalanceTrade that runs the inherited ServiceImpl CRUD through
 * AccountBalanceTradeMapper, with no methods beyond those inherited.
 */
package com.brivitra.karoo.account.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.entity.AccountBalanceTrade;
import com.brivitra.karoo.account.mapper.AccountBalanceTradeMapper;
import com.brivitra.karoo.account.service.IAccountBalanceTradeService;
import org.springframework.stereotype.Service;

@Service
public class AccountBalanceTradeServiceImpl extends ServiceImpl<AccountBalanceTradeMapper, AccountBalanceTrade> implements IAccountBalanceTradeService {
}
