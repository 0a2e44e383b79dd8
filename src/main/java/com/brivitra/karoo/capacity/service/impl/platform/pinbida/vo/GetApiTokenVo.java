/*
 * Holds an api_token string with a member_id string, both with Lombok-generated accessors.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo;

import lombok.Data;

/**
 * 品必达接口
 *
 */
@Data
public class GetApiTokenVo {
    private String api_token;
    private String member_id;
}
