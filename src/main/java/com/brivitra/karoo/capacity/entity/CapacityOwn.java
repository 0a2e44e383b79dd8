/*
 * Row of capacity_own binding a capacity and its type to one store and customer, keeping store
 * name, mobile, binding param and account info as text, plus status and enabled codes and
 * timestamps; setters chain via Lombok.
 */
package com.brivitra.karoo.capacity.entity;

import java.util.Date;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("capacity_own")
public class CapacityOwn implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment id, null until the row is inserted.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private Long capacityId;
    private Long capacityTypeId;
    private Long storeId;
    private Long customerId;
    private String storeName;
    private String mobile;
    private String bindingParam;
    private String accountInfo;
    private Integer status;
    private Integer enabled;
    private Date createTime;
    private Date updateTime;
}
