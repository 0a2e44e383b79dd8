/*
 * UU weight code service: maps a code and an integer weight to a weight code string, refreshes and
 * returns a city list, and exposes getGoodsWeightByNameList with no input or result.
 */
package com.brivitra.karoo.capacity.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.UuWeightCode;
import java.util.List;

public interface UuWeightCodeService extends IService<UuWeightCode> {

    String getWeightCodeByCityAndWeight(String code, Integer weight);

    List<String> refreshCityList();

    void getGoodsWeightByNameList();
}
