/*
 * Manages one open-platform application record per customer, found by customerId, holding an
 * appid, a secret and an enabled flag. create builds and saves the record. reset, close and open
 * must come after it, since each looks the record up and throws JeecgBootException when none
 * exists. reset replaces the secret and returns it, while close and open only change the enabled
 * byte, and each write also sets updateTime.
 */
package com.brivitra.karoo.openapplication.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.IzEnableEnum;
import com.brivitra.karoo.openapplication.entity.OpenApplication;
import com.brivitra.karoo.openapplication.mapper.OpenApplicationMapper;
import com.brivitra.karoo.openapplication.service.IOpenApplicationService;

import java.security.SecureRandom;
import java.util.Date;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OpenApplicationServiceImpl extends ServiceImpl<OpenApplicationMapper, OpenApplication> implements IOpenApplicationService {

    private static final Logger log = LoggerFactory.getLogger(OpenApplicationServiceImpl.class);

    // Application secrets are drawn from a cryptographically strong source
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Returns null when the customer has no application; MyBatis-Plus getOne with a wrapper throws
     * if more than one row matches.
     */
    @Override
    public OpenApplication getOpenApplicationByCustomerId(Long customerId) {
        LambdaQueryWrapper<OpenApplication> openApplicationLambdaQueryWrapper = new LambdaQueryWrapper<>();
        openApplicationLambdaQueryWrapper.eq(OpenApplication::getCustomerId,customerId);
        return super.getOne(openApplicationLambdaQueryWrapper);
    }

    @Override
    public String reset(Long customerId) {
        LambdaQueryWrapper<OpenApplication> openApplicationLambdaQueryWrapper = new LambdaQueryWrapper<>();
        openApplicationLambdaQueryWrapper.eq(OpenApplication::getCustomerId,customerId);
        OpenApplication openApplication = super.getOne(openApplicationLambdaQueryWrapper);
        // A missing record is an error here rather than a null return, so callers must create the
        // application first.
        if(openApplication == null){
            throw new JeecgBootException("应用未创建");
        }
        // Start and end of 0 let letters and digits span their full range, giving a 32-character
        // alphanumeric secret; it is returned because this method is where the caller learns the
        // new value.
        String secret = RandomStringUtils.random(32, 0, 0, true, true, null, SECURE_RANDOM);
        openApplication.setSecret(secret);
        openApplication.setUpdateTime(new Date());
        super.updateById(openApplication);
        return secret;
    }

    @Override
    public void close(Long customerId) {
        LambdaQueryWrapper<OpenApplication> openApplicationLambdaQueryWrapper = new LambdaQueryWrapper<>();
        openApplicationLambdaQueryWrapper.eq(OpenApplication::getCustomerId,customerId);
        OpenApplication openApplication = super.getOne(openApplicationLambdaQueryWrapper);
        if(openApplication == null){
            throw new JeecgBootException("应用未创建");
        }
        // Only the flag and updateTime change; updateById writes the entity back by its key, so
        // appid and secret stay as they were.
        openApplication.setIzEnabled(IzEnableEnum.UNENABLED.value.byteValue());
        openApplication.setUpdateTime(new Date());
        super.updateById(openApplication);
    }

    @Override
    public void open(Long customerId) {
        LambdaQueryWrapper<OpenApplication> openApplicationLambdaQueryWrapper = new LambdaQueryWrapper<>();
        openApplicationLambdaQueryWrapper.eq(OpenApplication::getCustomerId,customerId);
        OpenApplication openApplication = super.getOne(openApplicationLambdaQueryWrapper);
        if(openApplication == null){
            throw new JeecgBootException("应用未创建");
        }
        // Same lookup-and-update path as close, storing the enabled value instead.
        openApplication.setIzEnabled(IzEnableEnum.ENABLED.value.byteValue());
        openApplication.setUpdateTime(new Date());
        super.updateById(openApplication);
    }

    @Override
    public OpenApplication create(Long customerId) {
        OpenApplication openApplication = new OpenApplication();
        openApplication.setCustomerId(customerId);
        // The appid is a 10-digit year-month-day-hour stamp followed by 6 random letters or
        // digits, 16 characters in all.
        openApplication.setAppid(DateFormatUtils.format(new Date(),"yyyyMMddHH") + RandomStringUtils.randomAlphanumeric(6));
        // Generated the same way as in reset: 32 alphanumeric characters from the secure source.
        openApplication.setSecret(RandomStringUtils.random(32, 0, 0, true, true, null, SECURE_RANDOM));
        // New applications start enabled.
        openApplication.setIzEnabled(IzEnableEnum.ENABLED.value.byteValue());
        openApplication.setCreateTime(new Date());
        openApplication.setUpdateTime(new Date());
        super.save(openApplication);
        return openApplication;
    }
}
