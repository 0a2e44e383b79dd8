/*
 * Holds the result of adding one store: the platform and local store numbers, its status enum and
 * any error message.
 */
package com.brivitra.karoo.capacity.vo;

import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import lombok.Data;

@Data
public class CapacityAddStoreVo {

    private String platStoreNo;

    private String storeNo;

    private CapacityCommonStoreStatusEnum storeStatusEnum;

    private String errorMessage;
}
