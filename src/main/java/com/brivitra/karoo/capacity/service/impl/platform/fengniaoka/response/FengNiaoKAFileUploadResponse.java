/*
 * Adds the uploaded file's hash string to the common reply fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import lombok.Data;

/**
 * 文件上传响应
 */
@Data
public class FengNiaoKAFileUploadResponse extends FengNiaoKAResponse {
    private String hash;
}
