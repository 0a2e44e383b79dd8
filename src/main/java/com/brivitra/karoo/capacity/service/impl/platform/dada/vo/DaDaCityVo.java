/*
 * Pairs a city name with an area name, both kept as plain strings.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.vo;


import lombok.Data;

@Data
public class DaDaCityVo {

    private String city;
    private String area;
}
