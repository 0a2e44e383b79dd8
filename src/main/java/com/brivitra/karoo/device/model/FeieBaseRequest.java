/*
 * Lombok-generated accessors expose five string fields that request types share.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class FeieBaseRequest {

    private String user;

    private String stime;

    private String sig;

    private String apiname;

    private String debug;
}
