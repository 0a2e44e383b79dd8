/*
 * Database access for AnnouncementReceive rows: BaseMapper CRUD, plus a customer's read count, a
 * read check for a user and id, updateDel, and lookup by id.
 */
package com.brivitra.karoo.customer.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.customer.entity.AnnouncementReceive;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface AnnouncementReceiveMapper extends BaseMapper<AnnouncementReceive> {

    int getReadNum(String customerId);

    int checkRead(String userId, Long id);

    void updateDel(Long id);

    AnnouncementReceive getByAnnouncementId(Long id);
}
