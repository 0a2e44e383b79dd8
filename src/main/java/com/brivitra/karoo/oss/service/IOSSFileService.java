/*
 * Declares the OSSFile service on top of the MyBatis-Plus generic IService, adding upload and
 * delete operations.
 */
package com.brivitra.karoo.oss.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.oss.entity.OSSFile;

import java.io.IOException;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件 service
 *
 */
public interface IOSSFileService extends IService<OSSFile> {

    /**
     * Callers must handle IOException, which the signature allows while the upload is processed.
     */
    void upload(MultipartFile file) throws IOException;

    /**
     * Reports success or failure of removing the given file as a boolean.
     */
    boolean delete(OSSFile file);

}
