/*
 * Holds a 品必达 rider position: Integer rider_id, with jd, wd and updated_at as Strings.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo;

import lombok.Data;

/**
 * 品必达 骑士位置
 */
@SuppressWarnings("AlibabaPojoMustOverrideToString")
@Data
public class RiderpositionVo {

    private Integer rider_id;
    private String jd;
    private String wd;
    private String updated_at;


}
