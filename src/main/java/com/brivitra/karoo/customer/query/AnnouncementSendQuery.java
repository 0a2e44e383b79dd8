/*
 * Filter fields for sent-announcement lists, passed to AnnouncementMapper.getVOByUser.
 */
package com.brivitra.karoo.customer.query;

import lombok.Data;

@Data
public class AnnouncementSendQuery {
	
	private Integer messageType;
	
	private String title;
	
	private String createStartTime;
	
	private String createEndTime;
}
