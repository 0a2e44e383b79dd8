/*
 * Service contract for AccountCustomer made only of the generic IService operations.
 */
package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.account.entity.AccountCustomer;

public interface IAccountCustomerService extends IService<AccountCustomer> {
}
