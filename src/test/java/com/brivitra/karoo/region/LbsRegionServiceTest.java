/*
 * Integration test of the region services, run against the full Spring context with its database
 * and Redis. Each test inserts its own rows, with a random tag in their codes and names so that
 * they cannot clash with existing data. The first test builds a province, city and area chain and
 * a separate two-level chain, checks the tree and name lookups, then changes a row and expects the
 * old answers back, which shows the reads come from Redis entries under the CACHE prefix. The
 * second test looks up platform regions by code and type.
 */
package com.brivitra.karoo.region;

import com.brivitra.karoo.contants.LbsOutRegionTypeEnum;
import com.brivitra.karoo.region.entity.LbsOutRegion;
import com.brivitra.karoo.region.entity.LbsRegion;
import com.brivitra.karoo.region.entity.LbsRegionConfigureMap;
import com.brivitra.karoo.region.mapper.LbsRegionConfigureMapMapper;
import com.brivitra.karoo.region.service.ILbsOutRegionService;
import com.brivitra.karoo.region.service.ILbsRegionService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
class LbsRegionServiceTest {

    /**
     * Key prefix the test expects the region cache to use: the method name, then ":" and the code
     * for lookups by code (for example "getFullNameByCode:A123456789").
     */
    private static final String CACHE = "V2:CACHE:LBS:REGION::";

    @Autowired private ILbsRegionService regionService;
    @Autowired private ILbsOutRegionService outRegionService;
    @Autowired private LbsRegionConfigureMapMapper configureMapMapper;
    @Autowired private StringRedisTemplate redis;

    /**
     * Nine-digit number from 100,000,000 up to 999,999,998, because the upper bound is exclusive.
     * JUnit builds a new instance for each test method, so each test gets its own tag.
     */
    private final String tag = String.valueOf(ThreadLocalRandom.current().nextLong(100_000_000L, 999_999_999L));

    /**
     * save fills in the generated id, and later calls pass that id as ret to hang child rows under
     * this one.
     */
    private LbsRegion region(String code, String name, String fullName, long ret, int level) {
        LbsRegion r = new LbsRegion().setCode(code).setName(name).setFullName(fullName).setRet(ret).setLevel(level);
        regionService.save(r);
        return r;
    }

    /** Tree and names by code; cached values come back from Redis after the rows change. */
    @Test
    void regionTreeAndNamesAreCached() {
        LbsRegion province = region("P" + tag, "测试省" + tag, "测试省" + tag, 1, 1);
        LbsRegion city = region("C" + tag, "测试市", "测试省" + tag + "测试市", province.getId(), 2);
        LbsRegion area = region("A" + tag, "直辖区东区", "测试省" + tag + "测试市东区", city.getId(), 3);

        // A second chain whose root has ret 0. getTreeByCode on its child is expected to climb to
        // that root and stop there.
        LbsRegion top = region("T" + tag, "顶级" + tag, "顶级" + tag, 0, 1);
        LbsRegion sub = region("S" + tag, "下级", "顶级" + tag + "下级", top.getId(), 2);
        // Codes are expected in order from the given region up to its ancestor, so the child comes
        // first.
        assertEquals(Arrays.asList(sub.getCode(), top.getCode()), regionService.getTreeByCode(sub.getCode()));
        // The junior tree of the province holds its descendants in order, city then area, and not
        // the province itself.
        assertEquals(Arrays.asList(city.getCode(), area.getCode()), regionService.getJuniorTreeByCode(province.getCode()));
        assertEquals(city.getCode(), regionService.getCityCodeByAreaCode(area.getCode()));
        // The short name drops the leading "直辖区" from "直辖区东区", while getAreaNameByCode returns the
        // stored name unchanged.
        assertEquals("东区", regionService.getShortRegionNameByCode(area.getCode()));
        assertEquals("直辖区东区", regionService.getAreaNameByCode(area.getCode()));
        // Two codes go in and one full name comes out: an unknown code is dropped rather than
        // mapped to null.
        assertEquals(Arrays.asList(area.getFullName()), regionService.getFullNameByCodes(Arrays.asList(area.getCode(), "none" + tag)));
        assertEquals(area.getFullName(), regionService.getFullNameByCode(area.getCode()));
        assertEquals(area.getId(), regionService.getLocalRegionByCode(area.getCode()).getId());

        // Removes the whole-tree entry so that allRegionInfo rebuilds it and includes the rows
        // just inserted.
        redis.delete(CACHE + "allRegionInfo");
        String tree = regionService.allRegionInfo();
        // A leaf node is expected to serialise as value, label and fullName with no children
        // field.
        assertTrue(tree.contains("{\"value\":\"" + area.getCode() + "\",\"label\":\"直辖区东区\",\"fullName\":\"" + area.getFullName() + "\"}"), tree);
        assertTrue(redis.hasKey(CACHE + "allRegionInfo"));
        // The earlier lookups by code left per-code entries behind.
        assertTrue(redis.hasKey(CACHE + "getFullNameByCode:" + area.getCode()));
        assertTrue(redis.hasKey(CACHE + "getLocalRegionByCode:" + area.getCode()));

        // Only the database row changes. The reads that follow still return the old values, so a
        // stale answer here is the expected result.
        regionService.updateById(area.setFullName("changed").setName("changed"));
        assertEquals("测试省" + tag + "测试市东区", regionService.getFullNameByCode(area.getCode()));
        assertEquals("直辖区东区", regionService.getLocalRegionByCode(area.getCode()).getName());
        assertEquals(tree, regionService.allRegionInfo());
        // An empty code gives null, while an unknown code gives an empty string. Callers see these
        // two cases differently.
        assertNull(regionService.getFullNameByCode(""));
        assertEquals("", regionService.getFullNameByCode("none" + tag));

        // A mapping row ties the local area to a platform region of the Gaode type, and
        // getLocalCodeByGaoDeCode follows it back to the local code.
        LbsOutRegion gaode = new LbsOutRegion().setCode("G" + tag).setName("高德东区").setType(LbsOutRegionTypeEnum.REGION_GAODE_TYPE.value);
        outRegionService.save(gaode);
        configureMapMapper.insert(new LbsRegionConfigureMap().setRegionId(area.getId()).setOutRegionId(gaode.getId())
                .setOutRegionType(LbsOutRegionTypeEnum.REGION_GAODE_TYPE.value));
        assertEquals(area.getCode(), regionService.getLocalCodeByGaoDeCode(gaode.getCode()));
        assertNull(regionService.getLocalCodeByGaoDeCode("none" + tag));
    }

    /** A platform's region by code and type; other type, unknown or empty code give none. */
    @Test
    void outRegionByCodeAndType() {
        // A region is saved under one type and then looked up under a second type, an unknown code
        // and an empty code.
        LbsOutRegion out = new LbsOutRegion().setCode("M" + tag).setName("美团区域").setType(LbsOutRegionTypeEnum.REGION_MEITUAN_TYPE.value);
        outRegionService.save(out);
        assertEquals(out.getId(), outRegionService.getOutRegionByCodeAndType(out.getCode(), LbsOutRegionTypeEnum.REGION_MEITUAN_TYPE.value).getId());
        // The same code under a different type must not match, so the lookup uses code and type
        // together.
        assertNull(outRegionService.getOutRegionByCodeAndType(out.getCode(), LbsOutRegionTypeEnum.REGION_ELE_TYPE.value));
        assertNull(outRegionService.getOutRegionByCodeAndType("none" + tag, LbsOutRegionTypeEnum.REGION_MEITUAN_TYPE.value));
        assertNull(outRegionService.getOutRegionByCodeAndType("", LbsOutRegionTypeEnum.REGION_MEITUAN_TYPE.value));
    }
}
