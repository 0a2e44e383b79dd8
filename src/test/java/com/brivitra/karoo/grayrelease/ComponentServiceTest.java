/*
 * Saves one component with a random code, changes its version, finds it by code, then deletes it
 * by id, checking each step's result through IComponentService.
 */
package com.brivitra.karoo.grayrelease;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.grayrelease.entity.Component;
import com.brivitra.karoo.grayrelease.service.IComponentService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.util.Date;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** Components for grey release are kept and looked up by code. */
@SpringBootTest
class ComponentServiceTest {

    @Autowired private IComponentService componentService;

    @Test
    void saveFindAndRemoveComponent() {
        // The random UUID suffix makes the code unique on every run, so the getOne lookup by code
        // matches only this row and cannot fail on rows that earlier runs left behind.
        String code = "comp-" + UUID.randomUUID();
        Component component = new Component().setName("下单页").setCode(code).setVersion("1.0.0").setCreateTime(new Date());
        assertTrue(componentService.save(component));
        componentService.updateById(component.setVersion("1.1.0"));
        Component found = componentService.getOne(new LambdaQueryWrapper<Component>().eq(Component::getCode, code));
        assertEquals("1.1.0", found.getVersion());
        assertTrue(componentService.removeById(found.getId()));
        assertNull(componentService.getById(found.getId()));
    }
}
