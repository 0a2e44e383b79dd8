/*
 * Location sync reply: an errno and an error text, both strings.
 */
package com.brivitra.karoo.takeaway.qimen.impl.request;

import lombok.Data;

/**
 * 饿百零售：自配送骑手位置同步结果
 */
@Data
public class OrderSelfDeliveryLocationSyncResult {

    private String errno;
    private String error;
}
