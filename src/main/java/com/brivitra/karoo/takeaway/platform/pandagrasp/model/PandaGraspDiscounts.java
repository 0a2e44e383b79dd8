/*
 * One discount entry: its type and its description text.
 */
package com.brivitra.karoo.takeaway.platform.pandagrasp.model;

import lombok.Data;

/**
 * 熊猫抓单优惠
 */
@Data
public class PandaGraspDiscounts {

    private String type;
    private String info;
}
