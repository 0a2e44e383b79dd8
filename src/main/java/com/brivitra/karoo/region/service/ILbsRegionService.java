/*
 * Declares region lookups over LbsRegion rows on top of the generic MyBatis-Plus IService CRUD
 * methods: full names, region trees, names and short names by code, city codes from an area code
 * or a city name, and translation of a map-service region code into the local code.
 */
package com.brivitra.karoo.region.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.region.entity.LbsRegion;

import java.util.List;

/**
 * <p>
 * 区域信息 服务类
 * </p>
 *
 */
public interface ILbsRegionService extends IService<LbsRegion> {

    String allRegionInfo();

    List<String> getFullNameByCodes(List<String> codes);

    String getFullNameByCode(String code);

    List<String> getTreeByCode(String code);

    List<String> getJuniorTreeByCode(String code);

    String getCityCodeByAreaCode(String areaCode);

    String getAreaNameByCode(String code);

    /**
     * 通过高德地图区域码获取lbs_region表的区域码
     *
     * @param gaoDeCode 高德地图区域码
     * @return lbs_region表的区域码
     */
    String getLocalCodeByGaoDeCode(String gaoDeCode);

    LbsRegion getLocalRegionByCode(String code);

    String getRegionNameByCode(String code);

    /**
     * 根据区域码获取地址缩写
     * @param code 区域码
     * @return 地址缩写
     */
    String getShortRegionNameByCode(String code);

    String getCityCodeByCityName(String city);
}
