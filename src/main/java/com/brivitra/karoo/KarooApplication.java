/*
 * Boots the Spring application. Components are scanned in this package tree and in
 * org.jeecg.common, MyBatis mappers are registered from any mapper subpackage, and Spring's
 * caching annotations are switched on.
 */
package com.brivitra.karoo;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

@SpringBootApplication(scanBasePackages = {"com.brivitra.karoo", "org.jeecg.common"})
@MapperScan("com.brivitra.karoo.**.mapper")
@EnableCaching
public class KarooApplication {

    public static void main(String[] args) {
        SpringApplication.run(KarooApplication.class, args);
    }
}
