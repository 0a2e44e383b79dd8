/*
 * Device number, secret and model found for a broadcast, together with a play count.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class AudioSearchUsableSchemeVO {

    private Long id;
    private String number;
    private String secret;
    private Integer model;
    /** 该播报类型的播报次数 */
    private Integer count;
}
