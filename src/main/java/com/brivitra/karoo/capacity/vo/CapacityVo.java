/*
 * Capacity extended with selection flags. createOfCapacity builds one from a stored Capacity.
 */
package com.brivitra.karoo.capacity.vo;

import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.contants.CapacityTypeEnum;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.beans.BeanUtils;

/**
 * 可用运力（平台运力或自运力）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CapacityVo extends Capacity {

    private Long capacityOwnId;
    /**
     * Both flags default to false, while needCreateStore and capacityOwnId start out null.
     */
    private Boolean defaultCheck = false;
    private Boolean ownIs = false;
    private Boolean needCreateStore;

    public static CapacityVo createOfCapacity(Capacity capacity) {
        CapacityVo vo = new CapacityVo();
        // Spring BeanUtils copies matching properties shallowly. The flags are set after the copy,
        // so they end up false even if Capacity has properties of the same name.
        BeanUtils.copyProperties(capacity, vo);
        vo.setDefaultCheck(false);
        vo.setOwnIs(false);
        // needCreateStore takes the storeIs flag of the type looked up by capacityTypeId.
        vo.setNeedCreateStore(CapacityTypeEnum.idOf(capacity.getCapacityTypeId()).storeIs);
        return vo;
    }
}
