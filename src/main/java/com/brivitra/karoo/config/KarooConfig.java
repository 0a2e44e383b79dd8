/*
 * Spring registers each @Bean method's return value under the method's name, so a service
 * injecting a producer by name gets the bean from the method of that name. The producers are 22
 * separate instances built with the no-argument constructor, and nothing in this class configures
 * them further.
 */
package com.brivitra.karoo.config;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.baomidou.mybatisplus.annotation.DbType;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * Beans the services inject and no class of their own defines: the RocketMQ producers (by the names the
 * services inject them), the RestTemplate and the MyBatis-Plus pagination interceptor.
 */
@Configuration
public class KarooConfig {

    @Bean
    public RestTemplate restTemplate() {
        // A plain RestTemplate with default settings. HttpUtil and UUHttpRequestHelper build their
        // own instances instead of using this bean.
        return new RestTemplate();
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The MySQL pagination interceptor turns MyBatis-Plus page queries into LIMIT clauses and
        // adds the count query. Without it, page parameters would not limit the rows returned.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }

    /**
     * With 22 beans of the same type, injection by type alone cannot choose one. Each injection
     * point must name its bean through a qualifier or a matching field or parameter name, and
     * renaming a method here changes that name.
     */
    @Bean public AliyunDefaultProducer sendOrderProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer delaySendOrderProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer customerOrderCycleProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer halfHourCancelOrderProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer automaticAddTipProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer noOneTakeOrderVoiceBroadcastProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer orderNotificationDeliveryDemandPlatformProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer oneTouchOrderCancelProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer oneTouchOrderCompleteProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer calculateCommissionProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer riderTransferOrderProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer notifySendProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer receiveOrderProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer storeBindEventProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer storeUnBindEventProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer cancelOrderProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer orderSuccessProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer waiMaiConfirmOrderProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer findDispatcherLocationProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer capacityAddStoreProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer capacityOrderStatusUpdateProducer() { return new AliyunDefaultProducer(); }
    @Bean public AliyunDefaultProducer refreshTokenProducer() { return new AliyunDefaultProducer(); }
}
