/*
 * Gives database access for Announcement rows. MyBatis-Plus BaseMapper supplies generic CRUD, and
 * the added methods list and count announcements for a system user or a customer, list ids and
 * send records by message type, and set a send time by id.
 */
package com.brivitra.karoo.customer.mapper;

import com.baomidou.mybatisplus.annotation.SqlParser;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.customer.entity.Announcement;
import com.brivitra.karoo.customer.query.AnnouncementSendQuery;
import com.brivitra.karoo.customer.request.AnnouncementRequest;
import com.brivitra.karoo.customer.vo.AnnouncementSendVO;
import com.brivitra.karoo.customer.vo.AnnouncementVO;

import java.util.List;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface AnnouncementMapper extends BaseMapper<Announcement> {

    /**
     * Setting filter = true makes MyBatis-Plus SQL parser plugins skip this statement. The leading
     * Page argument lets the pagination interceptor add paging and a total count.
     */
    @SqlParser(filter = true)
    List<AnnouncementVO> queryAnnouncementBySysUser(Page<AnnouncementVO> page, String messageType, AnnouncementRequest query, String userId);

    int getAnnounceMentCountByCustomer(String customerId, String type);

    List<AnnouncementVO> queryAnnouncementByCustomer(Page<AnnouncementVO> page, String customerId, String type);


    List<Integer> queryIdsBySysUser(String messageType);

    List<AnnouncementSendVO> getVOByUser(String messageType, AnnouncementSendQuery query);

    List<Announcement> querySpecifiedTime();

    int getSysUserTotalNum(String customerId, String type);

    void updateSendTime(Long id);
}
