/*
 * Lombok data holder for a dish id, its dish code and an SKU-mapping string.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

@Data
public class MeiTuanWaiMaiUpdateDish {
    private Long dishId;

    private String eDishCode;

    private String waiMaiDishSkuMappings;
}
