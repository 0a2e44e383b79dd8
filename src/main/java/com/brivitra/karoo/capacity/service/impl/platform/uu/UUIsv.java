/*
 * Holds the UU platform account settings on top of the common Isv fields: app id, app key, the
 * user's openId and a group delivery flag (0 no, 1 yes); equality and toString leave out the
 * inherited fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = false)
public class UUIsv extends Isv {

	/**
     * appid
     */
    private String appid;

    /**
     * appkey
     */
    private String appKey;

    /**
     * 用户openId
     */
    private String openId;

    /**
     * 是否拼单配送 0:否 1:是
     */
    private Integer isGroupsDelivery;
}
