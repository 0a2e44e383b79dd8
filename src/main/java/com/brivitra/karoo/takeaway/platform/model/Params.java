/*
 * One authorization parameter: its key, display name and value.
 */
package com.brivitra.karoo.takeaway.platform.model;

import lombok.Data;

/**
 * 外卖平台授权参数（键值）
 */
@Data
public class Params {

    private String key;
    private String name;
    private String value;
}
