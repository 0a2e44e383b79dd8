/*
 * Sums the weight of every goods detail across all cart groups, then rounds the total up to a
 * whole multiple of 1000, with 1000 as the lowest result. A null or empty group list, a group with
 * no details, and a null detail weight each add nothing.
 */
package com.brivitra.karoo.takeaway.platform.model;

import java.util.DoubleSummaryStatistics;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 商品工具类
 */
public class GoodsUtils {

    /**
     * 计算商品总重量
     * 需要向上取整
     *
     * @param cartGroups
     */
    public static Integer calWeight(List<CartGroups> cartGroups) {
        // Stays 0 for a null or empty list, which then falls to the 1000 minimum.
        double weight = 0;
        if (!CollectionUtils.isEmpty(cartGroups)) {
            DoubleSummaryStatistics stats = cartGroups.stream()
                    .mapToDouble(cartGroup -> {
                        List<GoodsDetail> goodsDetailList = cartGroup.getGoodsDetailList();
                        if (CollectionUtils.isEmpty(goodsDetailList)) {
                            return 0d;
                        } else {
                            return goodsDetailList.stream()
                                    .mapToDouble(n -> n.getWeight() != null ? n.getWeight().doubleValue() : 0).summaryStatistics().getSum();
                        }

                    }).summaryStatistics();
            weight = stats.getSum();
        }
        // 不足1000克按1000克计
        if (weight < 1000) {
            return 1000;
        }
        // Rounds up to the next multiple of 1000, e.g. 2500 gives ceil(2.5) = 3, so 3000, while
        // exactly 3000 stays 3000.
        return Double.valueOf(Math.ceil(weight / 1000)).intValue() * 1000;
    }
}
