/*
 * MyBatis-Plus mapper for one-touch send orders. On top of BaseMapper's CRUD it adds a
 * merchant-side paged list and detail lookup, a per-status count, and a back-office paged list and
 * detail lookup with their own view types. It also adds a send-record lookup. The paged queries
 * take a Page first, so the pagination plugin can append the limit and run the total count.
 * countByStatus carries SqlParser filter=true, which makes MyBatis-Plus skip its SQL parser
 * interceptors, such as tenant-line rewriting, for that statement only.
 */
package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.annotation.SqlParser;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.order.entity.OrderOneTouch;
import com.brivitra.karoo.order.entity.SendInfo;
import com.brivitra.karoo.order.query.OrderOneTouchListQuery;
import com.brivitra.karoo.order.query.OrderOneTouchSendCountQuery;
import com.brivitra.karoo.order.query.OrderOneTouchSendListQuery;
import com.brivitra.karoo.order.vo.OrderOneTouchInfoVO;
import com.brivitra.karoo.order.vo.OrderOneTouchListVO;
import com.brivitra.karoo.order.vo.OrderOneTouchStatusHasCountVO;
import com.brivitra.karoo.order.vo.OrderOneTouchVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 一键发单订单 Mapper 接口
 * </p>
 *
 */
public interface OrderOneTouchMapper extends BaseMapper<OrderOneTouch> {

    /**
     * 查询一键发单订单列表
     */
    IPage<OrderOneTouchVO> list(Page page, @Param("orderOneTouchSendListQuery") OrderOneTouchSendListQuery orderOneTouchSendListQuery);

    /**
     * 根据Id查询一键发单详情
     */
    OrderOneTouchVO getById(@Param("id") Long id);

    /**
     * 统计状态数量
     */
    @SqlParser(filter = true)
    List<OrderOneTouchStatusHasCountVO> countByStatus(@Param("orderOneTouchSendCountQuery") OrderOneTouchSendCountQuery orderOneTouchSendCountQuery);

    /**
     * 系统后台查询一键发单订单列表
     */
    IPage<OrderOneTouchListVO> sysList(Page page, @Param("orderOneTouchListQuery") OrderOneTouchListQuery orderOneTouchListQuery);

    /**
     * 系统后台根据Id查询一键发单详情
     */
    OrderOneTouchInfoVO sysGetById(@Param("id") Long id);

    /**
     * Unpaged lookup that returns every send record tied to one customer order number.
     */
    List<SendInfo> getSendList(@Param("customerOrderNo") String customerOrderNo);
}
