/*
 * Carries a file upload request as two strings, each mapped to the same snake_case key by both
 * Jackson and fastjson; Lombok @Data generates the accessors.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 蜂鸟文件上传请求
 */
@Data
public class FengNiaoKAFileUploadRequest {

    @JsonProperty("file_type")
    @JSONField(name = "file_type")
    private String fileType;
    @JsonProperty("file_binary")
    @JSONField(name = "file_binary")
    private String fileBinary;

}
