/*
 * Holds only a store id, with accessors generated by Lombok @Data.
 */
package com.brivitra.karoo.takeaway.qimen.impl.request;

import lombok.Data;

@Data
public class JuShiTaGetStoreInfoRequest {
    private Long storeId;
}
