/*
 * Binding parameters: merchant id, firm name and store id.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class DaDaOwnBindParamVo {
    private String daDaMerchantId;
    private String firmName;
    private String daDaStoreId;
}
