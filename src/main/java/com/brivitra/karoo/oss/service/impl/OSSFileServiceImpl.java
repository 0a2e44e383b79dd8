/*
 * Stores uploaded files in object storage through OssBootUtil and records each as an OSSFile row
 * with its name, URL and creation time. upload writes the object and then saves the row; delete
 * removes both.
 */
package com.brivitra.karoo.oss.service.impl;

import cn.hutool.core.io.FileUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.oss.entity.OSSFile;
import com.brivitra.karoo.oss.mapper.OSSFileMapper;
import com.brivitra.karoo.oss.service.IOSSFileService;

import java.io.IOException;
import java.util.Date;

import org.jeecg.common.util.oss.OssBootUtil;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class OSSFileServiceImpl extends ServiceImpl<OSSFileMapper, OSSFile> implements IOSSFileService {

    @Override
    public void upload(MultipartFile file) throws IOException {
        // getName keeps only the last path segment, so a client name such as dir/photo.png becomes
        // photo.png.
        String fileName = FileUtil.getName(file.getOriginalFilename());
        OSSFile ossFile = new OSSFile();
        ossFile.setFileName(fileName);
        // The millisecond prefix keeps two uploads with the same name from sharing a key:
        // upload/<millis>_photo.png.
        ossFile.setUrl(OssBootUtil.upload(file.getInputStream(), "upload/" + System.currentTimeMillis() + "_" + fileName));
        ossFile.setCreateTime(new Date());
        save(ossFile);
    }

    @Override
    public boolean delete(OSSFile file) {
        // The row is removed before the stored object; an exception at either step is logged and
        // reported as false.
        try {
            removeById(file.getId());
            OssBootUtil.deleteUrl(file.getUrl());
        } catch (Exception e) {
            log.error("删除文件失败", e);
            return false;
        }
        return true;
    }
}
