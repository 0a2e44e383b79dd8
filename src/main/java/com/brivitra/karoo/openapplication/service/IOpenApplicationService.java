/*
 * Declares the per-customer open-platform application operations: look up, create, reset the
 * secret, and enable or disable, all keyed by customerId.
 */
package com.brivitra.karoo.openapplication.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.openapplication.entity.OpenApplication;

public interface IOpenApplicationService extends IService<OpenApplication> {

    OpenApplication getOpenApplicationByCustomerId(Long customerId);

    String reset(Long customerId);

    void close(Long customerId);

    void open(Long customerId);

    OpenApplication create(Long customerId);
}
