/*
 * One capacity's id, type, name, two logo fields and auth status.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class StoreOwnCapacityVo {
    private Long capacityId;

    /**
     * Declared Long here, while SearchCapacityVo keeps capacityTypeId as Integer.
     */
    private Long capacityTypeId;

    private String capacityName;

    private String logoUrl;

    private String capacityLogo;

    private Integer authStatus;
}
