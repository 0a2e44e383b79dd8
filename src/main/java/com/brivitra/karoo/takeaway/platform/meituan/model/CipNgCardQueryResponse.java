/*
 * Reply wrapper whose single data field holds one CipNgCard.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

/**
 * 美团安心卡查询响应
 */
@Data
public class CipNgCardQueryResponse {

    private CipNgCard data;
}
