/*
 * Announcement as shown to a receiver, with its content, file path, read flag and send time.
 */
package com.brivitra.karoo.customer.vo;

import java.util.Date;

import lombok.Data;

/**
 * 公告列表对象
 */
@Data
public class AnnouncementVO {
    private Long id;
    private String title;
    private String content;
    private Integer messageType;
    private String filePath;
    /** 0:未读 1:已读 */
    private Integer readFlag;
    private Date sendTime;
}
