/*
 * Announcement list filters on title, send status and a creation time range given as strings.
 */
package com.brivitra.karoo.customer.request;

import lombok.Data;

/**
 * 公告列表查询条件
 */
@Data
public class AnnouncementRequest {
    private String title;
    private Integer sendStatus;
    private String createStartTime;
    private String createEndTime;
}
