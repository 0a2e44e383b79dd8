/*
 * Looks up the platform implementation for a capacity type, and optionally a sub-brand, in a
 * static registry. Spring passes every AbstractInternalCapacityServiceImpl bean, keyed by bean
 * name, to the constructor, which fills SERVICES; after that the static create methods can be used
 * from anywhere. A create call made before this bean is built finds the map empty and throws.
 */
package com.brivitra.karoo.capacity.service.impl.platform;

import java.util.HashMap;
import java.util.Map;

import org.jeecg.common.exception.JeecgBootException;
import org.springframework.stereotype.Component;

/**
 * 运力平台实现的查找：每个 AbstractInternalCapacityServiceImpl 的 Spring bean 按其运力类型登记；
 * 同一运力类型下按子品牌区分的实现在 SUB_BRAND_BEANS 中登记（key 为 运力类型id:子品牌代号，value 为 bean 名）。
 */
@Component
public class InternalCapacityServiceFactory {

    private static final Map<String, String> SUB_BRAND_BEANS = Map.of(
            "1:4002", "meituanFeiSuDaInternalCapacityServiceImpl");

    private static final Map<String, AbstractInternalCapacityServiceImpl<?>> SERVICES = new HashMap<>();

    /**
     * Each bean gets exactly one key: type:subBrand if its name is listed in SUB_BRAND_BEANS, else
     * its bare type id, so a listed bean never serves the plain-type fallback. When two beans
     * yield the same key, the one put last stays.
     */
    public InternalCapacityServiceFactory(Map<String, AbstractInternalCapacityServiceImpl<?>> beans) {
        Map<String, AbstractInternalCapacityServiceImpl<?>> services = new HashMap<>();
        beans.forEach((name, bean) -> {
            Long typeId = bean.getCapacityType().id;
            SUB_BRAND_BEANS.entrySet().stream().filter(e -> e.getValue().equals(name)).findFirst()
                    .ifPresentOrElse(e -> services.put(e.getKey(), bean), () -> services.put(typeId.toString(), bean));
        });
        // The local map is built first and then copied in, so a second construction fully replaces
        // the earlier entries instead of mixing with them.
        SERVICES.clear();
        SERVICES.putAll(services);
    }

    public static AbstractInternalCapacityServiceImpl<?> create(Long capacityTypeId) {
        return create(capacityTypeId, null);
    }

    public static AbstractInternalCapacityServiceImpl<?> create(Long capacityTypeId, String capacitySubBrand) {
        // Example: type 1 with sub-brand 4002 builds key 1:4002 and gets the listed bean; type 1
        // with a null sub-brand builds 1:null, misses, and falls back to key 1.
        AbstractInternalCapacityServiceImpl<?> service = SERVICES.get(capacityTypeId + ":" + capacitySubBrand);
        if (service == null) {
            service = SERVICES.get(String.valueOf(capacityTypeId));
        }
        if (service == null) {
            throw new JeecgBootException("未实现的运力类型：" + capacityTypeId);
        }
        return service;
    }
}
