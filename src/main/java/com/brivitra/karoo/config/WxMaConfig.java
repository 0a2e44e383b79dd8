/*
 * Registers a Spring bean of type WxMaService whose getQrcodeService returns a QR-code service
 * that draws the unlimited mini-program code in process. The picture is a grid of black and white
 * squares seeded from the scene string, so the same scene and width give the same picture; page,
 * autoColor, lineColor and isHyaline do not affect the result. Each call writes a new temporary
 * PNG file and returns it.
 */
package com.brivitra.karoo.config;

import cn.binarywang.wx.miniapp.api.WxMaQrcodeService;
import cn.binarywang.wx.miniapp.api.WxMaService;
import cn.binarywang.wx.miniapp.api.impl.WxMaQrcodeServiceImpl;
import cn.binarywang.wx.miniapp.api.impl.WxMaServiceImpl;
import cn.binarywang.wx.miniapp.bean.WxMaCodeLineColor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Stand-in for the WeChat mini-program service (outside QR-code API): the unlimited mini-program code is drawn
 * locally as a PNG whose pattern follows the scene text, so no WeChat host is reached.
 */
@Configuration
public class WxMaConfig {

    @Bean
    public WxMaService wxMaService() {
        return new WxMaServiceImpl() {
            // The anonymous service is built around this enclosing WxMaServiceImpl and created
            // once per bean instance, so every getQrcodeService call returns the same object.
            private final WxMaQrcodeService qrcodeService = new WxMaQrcodeServiceImpl(this) {
                @Override
                public File createWxaCodeUnlimit(String scene, String page, int width, boolean autoColor, WxMaCodeLineColor lineColor, boolean isHyaline) {
                    // TYPE_BYTE_BINARY stores one bit per pixel, so each setRGB call below ends up
                    // as pure black or pure white.
                    BufferedImage image = new BufferedImage(width, width, BufferedImage.TYPE_BYTE_BINARY);
                    // Seeding with the scene hash makes the pattern repeatable; a null scene
                    // throws NullPointerException here.
                    Random random = new Random(scene.hashCode());
                    // This aims at about 25 cells per side: width 430 gives cell 17 and 26 cells
                    // per side, the last one 5 pixels wide. Widths below 25 fall back to 1-pixel
                    // cells.
                    int cell = Math.max(1, width / 25);
                    for (int x = 0; x < width; x += cell) {
                        for (int y = 0; y < width; y += cell) {
                            int rgb = random.nextBoolean() ? 0 : 0xFFFFFF;
                            // The Math.min bounds clip the last row and column of cells when width
                            // is not a multiple of cell.
                            for (int i = x; i < Math.min(x + cell, width); i++) {
                                for (int j = y; j < Math.min(y + cell, width); j++) image.setRGB(i, j, rgb);
                            }
                        }
                    }
                    try {
                        File file = File.createTempFile("wxacode", ".png");
                        // The file is removed only when the JVM exits normally, so each call
                        // leaves one more temp file until then.
                        file.deleteOnExit();
                        ImageIO.write(image, "png", file);
                        return file;
                    } catch (IOException e) {
                        // Rethrown unchecked, so callers see a write failure as
                        // UncheckedIOException.
                        throw new UncheckedIOException(e);
                    }
                }
            };

            // This override is what sends callers of getQrcodeService to the drawing code above.
            @Override
            public WxMaQrcodeService getQrcodeService() {
                return qrcodeService;
            }
        };
    }
}
