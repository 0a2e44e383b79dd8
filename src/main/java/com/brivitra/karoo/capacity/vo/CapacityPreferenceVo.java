package com.brivitra.karoo.capacity.vo;

import java.util.List;
import lombok.Data;

/**
 * 运力信息偏好返回实体类
 */

@Data
public class CapacityPreferenceVo {

    /**
     * 默认指派运力品牌ID
     */
    private List<Long> defaultCapacityTypeIdList;

    /**
     * 屏蔽运力品牌ID
     */
    private List<Long> shieldCapacityTypeIdList;

    /**
     * 默认指派运力ID
     */
    private List<Long> defaultCapacityIdList;

    /**
     * 屏蔽运力ID
     */
    private List<Long> shieldCapacityIdList;

    /**
     *骑手专送方式设置
     */
    private List<Integer> riderTypeList;
}
