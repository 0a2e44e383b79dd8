/*
 * Row of meituan_city_base_price: for a city name, a base price and a separate feisudaPrice, both
 * BigDecimal for exact amounts.
 */
package com.brivitra.karoo.capacity.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("meituan_city_base_price")
public class MeituanCityBasePrice implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private String city;

    private BigDecimal price;

    /**
     * Kept beside price in the same row, so one lookup by city yields both prices.
     */
    private BigDecimal feisudaPrice;
}
