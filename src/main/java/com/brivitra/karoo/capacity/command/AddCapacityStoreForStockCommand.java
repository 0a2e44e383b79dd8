/*
 * Request data that carries only a capacity id.
 */
package com.brivitra.karoo.capacity.command;

import lombok.Data;

@Data
public class AddCapacityStoreForStockCommand {

	/**
	 * 运力id
	 */
	private Long capacityId;
}
