/*
 * Link row of capacity_use_to_customer pairing one capacity id with one customer id; besides the
 * auto id it holds only that pair, with no flags or timestamps.
 */
package com.brivitra.karoo.capacity.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("capacity_use_to_customer")
public class CapacityUseToCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long capacityId;
    private Long customerId;
}
