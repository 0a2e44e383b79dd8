// Stand-in for JeecgBoot's org.jeecg.common.util.oss.OssBootUtil (Aliyun OSS upload, company fork, not served): writes the file to a local folder instead.
package org.jeecg.common.util.oss;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@Slf4j
@Component
public class OssBootUtil {

    private static String localDir = Paths.get(System.getProperty("java.io.tmpdir"), "karoo-oss").toString();

    @Value("${jeecg.oss.local-dir:${java.io.tmpdir}/karoo-oss}")
    public void setLocalDir(String localDir) {
        OssBootUtil.localDir = localDir;
    }

    /** Copies the stream (then closes it) to localDir/fileName and returns the written file's absolute path. */
    public static String upload(InputStream stream, String fileName) {
        Path dir = Paths.get(localDir).toAbsolutePath().normalize();
        Path target = dir.resolve(fileName).normalize();
        if (!target.startsWith(dir) || target.equals(dir)) {
            throw new IllegalArgumentException("invalid file name: " + fileName);
        }
        try (InputStream in = stream) {
            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("upload of " + fileName + " failed", e);
        }
        log.info("OSS upload stand-in wrote {}", target);
        return target.toString();
    }

    /** Deletes the file that upload returned the path of. */
    public static void deleteUrl(String url) throws IOException {
        Path dir = Paths.get(localDir).toAbsolutePath().normalize();
        Path target = Paths.get(url).toAbsolutePath().normalize();
        if (target.startsWith(dir)) {
            Files.deleteIfExists(target);
        }
    }
}
