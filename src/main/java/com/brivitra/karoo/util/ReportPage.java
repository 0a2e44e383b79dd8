/*
 * A MyBatis-Plus Page of T records that also carries one extra countItem value of type C.
 */
package com.brivitra.karoo.util;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class ReportPage<T, C> extends Page<T> {

    private C countItem;

    public ReportPage(int pageNo, int pageSize) {
        super(pageNo, pageSize);
    }
}
