/*
 * Checks the file service end to end: upload must store the content where its recorded URL points
 * and add a row findable by file name, and delete must remove both the row and the file.
 */
package com.brivitra.karoo.oss;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.oss.entity.OSSFile;
import com.brivitra.karoo.oss.service.IOSSFileService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** An uploaded file is stored through OssBootUtil and recorded in oss_file; delete removes both. */
@SpringBootTest
class OSSFileServiceTest {

    @Autowired private IOSSFileService ossFileService;

    @Test
    void uploadAndDelete() throws Exception {
        String name = "tool-" + UUID.randomUUID() + ".txt";
        // The original filename carries a "../dir/" prefix, and the lookup below uses the bare
        // name, so the service must keep only the last path segment.
        ossFileService.upload(new MockMultipartFile("file", "../dir/" + name, "text/plain", "hello".getBytes(StandardCharsets.UTF_8)));
        OSSFile file = ossFileService.getOne(new LambdaQueryWrapper<OSSFile>().eq(OSSFile::getFileName, name));
        assertNotNull(file.getCreateTime());
        // The recorded URL is read back as a local filesystem path.
        assertEquals("hello", new String(Files.readAllBytes(Paths.get(file.getUrl())), StandardCharsets.UTF_8));

        assertTrue(ossFileService.delete(file));
        assertNull(ossFileService.getById(file.getId()));
        assertFalse(Files.exists(Paths.get(file.getUrl())));
        // Deleting an entity with no id or URL must return false rather than throw.
        assertFalse(ossFileService.delete(new OSSFile()));
    }
}
