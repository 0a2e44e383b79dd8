/*
 * Swagger-documented data holder that pairs two string lists, read and written through
 * Lombok-generated accessors.
 */
package com.brivitra.karoo.device.model;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "飞蛾响应数据中的 data对象")
public class FeieDataResponse {

    private List<String> ok;

    private List<String> no;
}
