/*
 * Rider position held as two text fields, ing and lat.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class FindRiderLocationVo {
    private String ing;
    private String lat;
}
