/*
 * Order history service that offers only the generic IService CRUD methods for OrderHistory.
 */
package com.brivitra.karoo.order.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.order.entity.OrderHistory;

public interface IOrderHistoryService extends IService<OrderHistory> {
}
