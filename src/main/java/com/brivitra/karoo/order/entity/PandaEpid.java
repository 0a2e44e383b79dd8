/*
 * Lombok @Data holder wrapping a single epid string.
 */
package com.brivitra.karoo.order.entity;

import lombok.Data;

@Data
public class PandaEpid {

    private String epid;
}
