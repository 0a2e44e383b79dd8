/*
 * Result of shop creation: an integer success value with a success list, and a failed code with a
 * failed list.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.vo;

import java.util.List;

import lombok.Data;

@Data
public class AddShopResVo {

    private Integer success;
    private List<SuccessAddShopVo> successList;
    private Integer failedCode;
    private List<FailedAddShopVo> failedList;
}
