// Stand-in for the company fork's org.jeecg.common.util.Page (not served): paging base class of query VOs.
package org.jeecg.common.util;

import lombok.Data;

@Data
public class Page {

    private Integer pageNo;
    private Integer pageSize;
}
