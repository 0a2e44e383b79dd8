/*
 * MyBatis-Plus mapper for own-capacity rows. queryPage returns one page of CapacityOwnVo, and
 * countBy counts rows with the same CapacityOwnQuery type, both reaching filters as query.<field>.
 */
package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.capacity.entity.CapacityOwn;
import com.brivitra.karoo.capacity.model.CapacityOwnQuery;
import com.brivitra.karoo.capacity.vo.CapacityOwnVo;
import com.brivitra.karoo.capacity.vo.CapacityVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 自有运力表 Mapper 接口
 * </p>
 *
 */
public interface CapacityOwnMapper extends BaseMapper<CapacityOwn> {

    /**
     * 条件查询自运力列表
     * @param page 分页信息
     * @param query 查询条件
     */
    List<CapacityOwnVo> queryPage(Page<CapacityOwn> page, @Param("query") CapacityOwnQuery query);

    /**
     * 计数
     * @param query 查询条件
     */
    Long countBy(@Param("query") CapacityOwnQuery query);

    /**
     * Takes only a store id, bound as storeId, and returns CapacityVo rather than the CapacityOwn
     * entity.
     */
    List<CapacityVo> getUsableOwnCapacityForStore(@Param("storeId") Long storeId);

}
