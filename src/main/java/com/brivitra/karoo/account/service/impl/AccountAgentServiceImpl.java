/*
 * Spring service bean that gives MyBatis-Plus's generic CRUD for AccountAgent through
 * AccountAgentMapper; it implements IAccountAgentService without adding any methods of its own.
 */
package com.brivitra.karoo.account.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.entity.AccountAgent;
import com.brivitra.karoo.account.mapper.AccountAgentMapper;
import com.brivitra.karoo.account.service.IAccountAgentService;
import org.springframework.stereotype.Service;

@Service
public class AccountAgentServiceImpl extends ServiceImpl<AccountAgentMapper, AccountAgent> implements IAccountAgentService {
}
