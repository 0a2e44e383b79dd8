/*
 * Extends the base request with nine message fields, all of them strings except multi.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class GpCouldPrinterSendRequest extends GpBaseCouldPrinterRequest {

    /**
     * Sets only three fields and takes the place of a no-args constructor; msgDetail and the other
     * fields stay null until their setters run.
     */
    public GpCouldPrinterSendRequest(String deviceID, String mode, String msgNo) {
        this.deviceID = deviceID;
        this.mode = mode;
        this.msgNo = msgNo;
    }

    private String deviceID;

    private String mode;

    private String msgDetail;

    private String charset;

    private String msgNo;

    private String reprint;

    private String times;

    private String voice;

    /**
     * A boxed Integer, so an unset value stays null rather than zero.
     */
    private Integer multi;
}
