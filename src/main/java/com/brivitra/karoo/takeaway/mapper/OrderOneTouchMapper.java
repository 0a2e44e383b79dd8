package com.brivitra.karoo.takeaway.mapper;

import com.baomidou.mybatisplus.annotation.SqlParser;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.model.OrderOneTouchInfoVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchListQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchListVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendCountQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendListQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchStatusHasCountVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchVO;
import com.brivitra.karoo.takeaway.model.SendInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface OrderOneTouchMapper extends BaseMapper<OrderOneTouch> {
    /**
     * 商家一键发单列表
     * @param page 分页条件
     * @param orderOneTouchSendListQuery 列表查询
     * @return 一键发单列表
     */
    IPage<OrderOneTouchVO> list(Page page, @Param("orderOneTouchSendListQuery") OrderOneTouchSendListQuery orderOneTouchSendListQuery);

    /**
     * 商家详情
     * @param id ID
     * @return 详情
     */
    OrderOneTouchVO getById(@Param("id") Long id);

    /**
     * 商家顶部统计数据
     * @param orderOneTouchSendCountQuery 一键发单列表数据统计
     * @return 商家顶部统计数据
     */
    @SqlParser(filter = true)
    List<OrderOneTouchStatusHasCountVO> countByStatus(@Param("orderOneTouchSendCountQuery") OrderOneTouchSendCountQuery orderOneTouchSendCountQuery);

    /**
     * 系统发单列表
     * @param page 分页条件
     * @param orderOneTouchListQuery 查询条件
     * @return 一键发单列表
     */
    IPage<OrderOneTouchListVO> sysList(Page page, @Param("orderOneTouchListQuery") OrderOneTouchListQuery orderOneTouchListQuery);

    /**
     * 系统详情
     * @param id ID
     * @return 详情
     */
    OrderOneTouchInfoVO sysGetById(@Param("id") Long id);

    /**
     * 根据三方订单号所有配送平台发单日志
     * @param customerOrderNo 配送平台订单id
     * @return 发单记录
     */
    List<SendInfo> getSendList(@Param("customerOrderNo") String customerOrderNo);

}
