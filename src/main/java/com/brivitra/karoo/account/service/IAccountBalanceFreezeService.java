/*
 * Service contract for AccountBalanceFreeze that adds nothing to MyBatis-Plus's generic IService
 * operations.
 */
package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.account.entity.AccountBalanceFreeze;

public interface IAccountBalanceFreezeService extends IService<AccountBalanceFreeze> {
}
