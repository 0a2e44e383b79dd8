/*
 * Answers lookups over a region table where each row's ret holds its parent's id, at province,
 * city and area levels, and keeps annotated results in a Spring cache. Most methods build a
 * MyBatis-Plus condition on code, id or ret and run it through the inherited getOne or the
 * injected mapper, returning codes, names or a nested structure. getLocalRegionByCode is the
 * shared single-row lookup behind the name and descendant methods. getLocalCodeByGaoDeCode chains
 * through the external-region service and the link table to turn an external code into a local
 * one.
 */
package com.brivitra.karoo.region.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.LbsOutRegionTypeEnum;
import com.brivitra.karoo.contants.LbsRegionLevelEnum;
import com.brivitra.karoo.region.entity.LbsOutRegion;
import com.brivitra.karoo.region.entity.LbsRegion;
import com.brivitra.karoo.region.entity.LbsRegionConfigureMap;
import com.brivitra.karoo.region.mapper.LbsRegionConfigureMapMapper;
import com.brivitra.karoo.region.mapper.LbsRegionMapper;
import com.brivitra.karoo.region.service.ILbsOutRegionService;
import com.brivitra.karoo.region.service.ILbsRegionService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@CacheConfig(cacheNames = "V2:CACHE:LBS:REGION")
@Service
public class LbsRegionServiceImpl extends ServiceImpl<LbsRegionMapper, LbsRegion> implements ILbsRegionService {

    /**
     * Used for column-restricted queries (selectMaps, selectObjs) and by-id reads, alongside the
     * inherited getOne.
     */
    @Autowired
    private LbsRegionMapper lbsRegionMapper;
    @Autowired
    private ILbsOutRegionService lbsOutRegionService;
    @Autowired
    private LbsRegionConfigureMapMapper lbsRegionConfigureMapMapper;


    /**
     * Cached under the bare method name because it takes no arguments, so table changes are not
     * reflected while that entry stays in the cache.
     */
    @Override
    @Cacheable(key = "method.name")
    public String allRegionInfo() {
        // The whole table is loaded once, and the nested streams rescan this in-memory list rather
        // than querying again.
        List<LbsRegion> list =  lbsRegionMapper.selectList(new QueryWrapper<>());
        // Rows with ret 1 become top nodes; e.g. a row with id 5 and ret 1 gets as children every
        // row with ret 5, and each of those gets the rows whose ret equals its own id.
        List<LinkedHashMap> result =  list.stream()
                .filter(x->x.getRet().intValue() == 1)
                .map(x->{
                    LinkedHashMap province = new LinkedHashMap(8);
                    province.put("value",x.getCode());
                    province.put("label",x.getName());
                    province.put("children",list.stream()
                            .filter(y->y.getRet().intValue() == x.getId().intValue())
                            .map(item->{
                                LinkedHashMap city = new LinkedHashMap(8);
                                city.put("value",item.getCode());
                                city.put("label",item.getName());
                                city.put("children",list.stream()
                                        .filter(z->z.getRet().intValue() == item.getId().intValue())
                                        .map(y->{
                                            // Only third-level nodes carry fullName, and they have
                                            // no children key, so the JSON tree stops at three
                                            // levels.
                                            LinkedHashMap area = new LinkedHashMap(8);
                                            area.put("value",y.getCode());
                                            area.put("label",y.getName());
                                            area.put("fullName",y.getFullName());
                                            return area;
                                        }).collect(Collectors.toList()));
                                return city;
                            }).collect(Collectors.toList()));
                    return province;
                }).collect(Collectors.toList());
        return JSON.toJSONString(result);
    }


    /**
     * Runs one query per code in input order and skips codes with no row, so the result can be
     * shorter than the input and its positions need not line up; duplicate codes repeat in the
     * output.
     */
    @Override
    public List<String> getFullNameByCodes(List<String> code) {
        ArrayList<String> list = new ArrayList<>();
        if (code.size() > 0){
            for (int i = 0; i < code.size(); i++) {
                LambdaQueryWrapper<LbsRegion> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(LbsRegion::getCode, code.get(i));
                LbsRegion region = this.getOne(wrapper);
                if (region != null){
                    list.add(region.getFullName());
                }
            }
        }
        return list;
    }

    /**
     * The two misses differ: empty input gives null, while an unknown code gives an empty string.
     */
    @Override
    @Cacheable(key = "method.name + ':' + #code")
    public String getFullNameByCode(String code) {
        if (StringUtils.isEmpty(code)){
            return null;
        }
        LambdaQueryWrapper<LbsRegion> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(LbsRegion::getCode, code);
        LbsRegion region = this.getOne(wrapper);
        return region == null ? "" : region.getFullName();
    }

    /**
     * Walks up the parent chain, adding codes child first. For example, an area whose ret is a
     * city id, whose ret is a province id, whose ret is 0, yields [area, city, province]. An
     * unknown code yields an empty list.
     */
    @Override
    @Cacheable(key = "method.name + ':' + #code")
    public List<String> getTreeByCode(String code) {
        LambdaQueryWrapper<LbsRegion> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(LbsRegion::getCode, code);
        LbsRegion region = this.getOne(wrapper);
        ArrayList<String> list = new ArrayList<>();
        while (region != null){
            // clear drops the earlier code or id condition, so the next getOne filters on the
            // parent id alone.
            wrapper.clear();
            wrapper.eq(LbsRegion::getId,region.getRet());
            // A ret of 0 marks the top of the chain, so its code is added without another query.
            if (region.getRet().intValue() == 0){
                list.add(region.getCode());
                break;
            }
            list.add(region.getCode());
            region = this.getOne(wrapper);
        }
        return list;
    }

    @Override
    @Cacheable(key = "method.name + ':' + #code")
    public List<String> getJuniorTreeByCode(String code) {
        QueryWrapper<LbsRegion> wrapper = new QueryWrapper<>();
        // An empty or unknown code returns null, not an empty list.
        LbsRegion region = this.getLocalRegionByCode(code);
        if (region == null){
            return null;
        }
        List<String> result = new ArrayList<>();
        // Each city's code is followed directly by its areas' codes (city1, its areas, city2,
        // ...). A province with no cities returns null.
        if (region.getLevel().intValue() == LbsRegionLevelEnum.LBS_REGION_LEVEL_PROVINCE_TYPE.value.intValue()){  //如果是省级,返回下级所有
            wrapper.clear();
            wrapper.select("id,code").lambda()
                    .eq(LbsRegion::getRet, region.getId());
            List<Map<String,Object>> cityList = lbsRegionMapper.selectMaps(wrapper);
            if (cityList.size() == 0){
                return null;
            }
            cityList.forEach(item -> {
                Long id = Long.valueOf(item.get("id").toString());
                String cityCode = item.get("code").toString();
                result.add(cityCode);
                // The shared wrapper must be cleared before every query so earlier select columns
                // and ret conditions do not pile up.
                wrapper.clear();
                wrapper.select("code").lambda()
                        .eq(LbsRegion::getRet, id);
                List<Map<String,Object>> areaList1 = lbsRegionMapper.selectMaps(wrapper);
                if (areaList1.size() > 0){
                    areaList1.forEach(x -> result.add(x.get("code").toString()));
                }
            });
        } else if (region.getLevel().intValue() == LbsRegionLevelEnum.LBS_REGION_LEVEL_CITY_TYPE.value.intValue()){
            // A city returns only its direct areas' codes, not its own, or null when it has none.
            wrapper.clear();
            wrapper.select("code").lambda()
                    .eq(LbsRegion::getRet, region.getId());
            List<Map<String,Object>> areaList = lbsRegionMapper.selectMaps(wrapper);
            if (areaList.size() == 0){
                return null;
            }
            areaList.forEach(item -> result.add(item.get("code").toString()));
        } else if (region.getLevel().intValue() == LbsRegionLevelEnum.LBS_REGION_LEVEL_AREA_TYPE.value.intValue()){

        }
        // An area, or any other level, arrives here with the list still empty.
        return result;
    }

    @Override
    @Cacheable(key = "method.name + ':' + #areaCode")
    public String getCityCodeByAreaCode(String areaCode) {
        if (StringUtils.isEmpty(areaCode)) {
            return null;
        }
        QueryWrapper<LbsRegion> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(LbsRegion::getCode, areaCode);
        LbsRegion areaRegion = lbsRegionMapper.selectOne(queryWrapper);
        if (areaRegion == null) {
            return null;
        }
        // A city-level row returns its own code. Any other level returns its parent's code, read
        // as the lone code column through selectObjs, or null when no parent row exists.
        if (areaRegion.getLevel() == LbsRegionLevelEnum.LBS_REGION_LEVEL_CITY_TYPE.value) {
            return areaRegion.getCode();
        }
        queryWrapper.clear();
        queryWrapper.select("code").lambda().eq(LbsRegion::getId, areaRegion.getRet());
        List<Object> result = lbsRegionMapper.selectObjs(queryWrapper);
        return result == null || result.isEmpty() ? null : result.get(0).toString();
    }

    @Override
    public String getAreaNameByCode(String areaCode) {
        if (StringUtils.isEmpty(areaCode)) {
            return null;
        }
        QueryWrapper<LbsRegion> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(LbsRegion::getCode, areaCode);
        LbsRegion areaRegion = lbsRegionMapper.selectOne(queryWrapper);
        if (areaRegion == null) {
            return null;
        }
        // Only area-level rows give a name; province or city codes return null, just like unknown
        // ones.
        if (areaRegion.getLevel() == LbsRegionLevelEnum.LBS_REGION_LEVEL_AREA_TYPE.value) {
            return areaRegion.getName();
        }
        return null;
    }

    /**
     * Three lookups, each returning null on a miss: the REGION_GAODE_TYPE external row with this
     * code, the link row for that external id, then the local row by the linked region id.
     */
    @Override
    public String getLocalCodeByGaoDeCode(String outCode) {
        if (StringUtils.isEmpty(outCode)) {
            return null;
        }
        LbsOutRegion gaoDeRegion = lbsOutRegionService.getOutRegionByCodeAndType(outCode,LbsOutRegionTypeEnum.REGION_GAODE_TYPE.value);
        if (null == gaoDeRegion) {
            return null;
        }
        LambdaQueryWrapper<LbsRegionConfigureMap> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(LbsRegionConfigureMap::getOutRegionId,gaoDeRegion.getId());
        LbsRegionConfigureMap configureMapOne = lbsRegionConfigureMapMapper.selectOne(wrapper);
        if (configureMapOne == null) {
            return null;
        }
        LbsRegion region = lbsRegionMapper.selectById(configureMapOne.getRegionId());
        return region == null ? null : region.getCode();
    }

    @Override
    @Cacheable(key = "method.name + ':' + #code")
    public LbsRegion getLocalRegionByCode(String code) {
        if (StringUtils.isEmpty(code)){
            return null;
        }
        LambdaQueryWrapper<LbsRegion> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(LbsRegion::getCode, code);
        return this.getOne(wrapper);
    }

    @Override
    @Cacheable(key = "method.name + ':' + #code")
    public String getRegionNameByCode(String code) {
        if (StrUtil.isEmpty(code)){
            return null;
        }
        // The name is cached under its own key, separate from the cached row.
        LbsRegion localRegion = this.getLocalRegionByCode(code);
        return localRegion == null ? null : localRegion.getName();
    }

    @Override
    public String getShortRegionNameByCode(String code) {
        String name = this.getRegionNameByCode(code);
        if (name != null){
            // replace removes every occurrence of the literal, not only a trailing one. A null
            // name passes through unchanged.
            name = name.replace("直辖区", "");
        }
        return name;
    }

    @Override
    public String getCityCodeByCityName(String cityName) {
        LambdaQueryWrapper<LbsRegion> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(LbsRegion::getName, cityName);
        // The name must match exactly. Names containing one of these four are searched at province
        // level, all others at city level. cityName must be non-null because contains is called on
        // it.
        if (cityName.contains("北京市") || cityName.contains("上海市") || cityName.contains("重庆市") || cityName.contains("天津市")) {
            wrapper.eq(LbsRegion::getLevel, LbsRegionLevelEnum.LBS_REGION_LEVEL_PROVINCE_TYPE.value);
        }else {
            wrapper.eq(LbsRegion::getLevel, LbsRegionLevelEnum.LBS_REGION_LEVEL_CITY_TYPE.value);
        }
        LbsRegion lbsRegion = this.getOne(wrapper);
        return lbsRegion == null ? null : lbsRegion.getCode();
    }
}
