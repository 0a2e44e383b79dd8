/*
 * Message confirm body: an integer message type and the message body as a string, in snake_case.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.request;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class MessageConfirmRequestBody {

    @JSONField(name = "message_type")
    private Integer messageType;
    @JSONField(name = "message_body")
    private String messageBody;
}
