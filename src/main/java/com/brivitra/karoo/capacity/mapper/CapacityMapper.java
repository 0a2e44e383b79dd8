/*
 * MyBatis-Plus mapper for capacity configuration rows. BaseMapper supplies standard CRUD on
 * Capacity, and each declared method is a custom statement defined outside this interface, bound
 * by its @Param names.
 */
package com.brivitra.karoo.capacity.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.capacity.command.SearchCapacityListCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.vo.SearchCapacityVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 运力配置表 Mapper 接口
 * </p>
 *
 */
public interface CapacityMapper extends BaseMapper<Capacity> {

    /**
     * MyBatis-Plus reads paging from the Page argument, and the statement reaches filters as
     * query.<field>.
     */
    List<SearchCapacityVo> searchCapacityList(Page page, @Param("query") SearchCapacityListCommand query);

    /**
     * The statement sees the list as regionCodes, not by its Java parameter name.
     */
    List<Capacity> getCapacityByRegionCodes(@Param("regionCodes") List<String> regionCode);

    /**
     * Returns a single Capacity, so MyBatis throws if the statement matches more than one row.
     */
    Capacity getCapacityByIdAndRegionCodes(@Param("id") Long id,@Param("regionCodes") List<String> regionCodes);

    /**
     * 获得被代理使用的运力
     * @param agentId
     * @return
     */
    List<Capacity> getCapacityByAgent(@Param("agentId") Long agentId);

    /**
     * 获得所有允许代理使用的运力
     * @return
     */
    List<Capacity> getCapacityByPermission();

    /**
     * 获取被定向分配与的运力
     * @param customerId
     * @return
     */
    List<Capacity> getCapacityByCustomer(@Param("customerId") Long customerId);
}
