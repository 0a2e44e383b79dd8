/*
 * Row of the sent-announcement list: a title, integer codes for message type, range, send type and
 * status, and the creation and send times.
 */
package com.brivitra.karoo.customer.vo;

import java.util.Date;

import lombok.Data;

/**
 * 公告发送列表对象
 */
@Data
public class AnnouncementSendVO {
    private Long id;
    private String title;
    private Integer messageType;
    private Integer sendRange;
    private Integer sendType;
    private Integer sendStatus;
    private Date createTime;
    private Date sendTime;
}
