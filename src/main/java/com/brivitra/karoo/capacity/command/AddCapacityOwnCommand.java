/*
 * Request data for binding an own capacity account to a store and customer, with account nickname,
 * access parameters and mobile.
 */
package com.brivitra.karoo.capacity.command;

import lombok.Data;

@Data
public class AddCapacityOwnCommand {
	/**
	 * 门店ID
	 */
	private Long storeId;

	/**
	 * 运力id
	 */
	private Long capacityId;

	/**
	 * 运力平台类型
	 */
	private Long capacityTypeId;

	/**
	 * 账户昵称
	 */
	private String accountInfo;

	/**
	 * 接入信息
	 */
	private String bindingParam;

	/**
	 * 商户id
	 */
	private Long customerId;

	/**手机号*/
	private String mobile;
}
