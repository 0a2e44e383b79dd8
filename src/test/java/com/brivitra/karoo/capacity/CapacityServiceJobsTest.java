/*
 * Integration tests that create capacities, stores, regions and categories through mappers,
 * JdbcTemplate or the inherited capacity helper, then call the capacity services and check rows,
 * paged results and published messages. Names, codes and ids are built from unique(), so tests do
 * not read each other's rows in the shared database. Asynchronous steps are checked through two
 * AliyunDefaultProducer beans, whose recorded messages are searched by store id or order number.
 * Store registration also feeds the recorded message back into the service, doing the consumer's
 * part by hand. The private helpers only build or insert data at the start of a test.
 */
package com.brivitra.karoo.capacity;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.AccountFixture;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.capacity.command.AddCapacityOwnCommand;
import com.brivitra.karoo.capacity.command.AddOrUpdateCapacityCommand;
import com.brivitra.karoo.capacity.command.CapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.command.ConfigCapacityPreferenceConfigCommand;
import com.brivitra.karoo.capacity.command.GetUsableAndValuationCommand;
import com.brivitra.karoo.capacity.command.OwnBindingCallbackCommand;
import com.brivitra.karoo.capacity.command.RefreshOrderByCallbackCommand;
import com.brivitra.karoo.capacity.command.SearchCapacityCommand;
import com.brivitra.karoo.capacity.command.SearchCapacityOwnListCommand;
import com.brivitra.karoo.capacity.command.ShopStatusUpdateByCallbackCommand;
import com.brivitra.karoo.capacity.command.UUSendNoteCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.CapacityCategory;
import com.brivitra.karoo.capacity.entity.CapacityCategoryCommon;
import com.brivitra.karoo.capacity.entity.CapacityOwn;
import com.brivitra.karoo.capacity.entity.CapacityShopRegion;
import com.brivitra.karoo.capacity.entity.CapacitySubBrand;
import com.brivitra.karoo.capacity.entity.UuWeightCode;
import com.brivitra.karoo.capacity.mapper.CapacityCategoryCommonMapper;
import com.brivitra.karoo.capacity.mapper.CapacitySubBrandMapper;
import com.brivitra.karoo.capacity.service.ICapacityCategoryService;
import com.brivitra.karoo.capacity.service.ICapacityOwnService;
import com.brivitra.karoo.capacity.service.ICapacityPreferenceConfigService;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.ICapacityShopRegionService;
import com.brivitra.karoo.capacity.service.ICapacityStoreService;
import com.brivitra.karoo.capacity.service.UuWeightCodeService;
import com.brivitra.karoo.capacity.vo.CapacityDetailVo;
import com.brivitra.karoo.capacity.vo.CapacityPreferenceVo;
import com.brivitra.karoo.capacity.vo.SearchCapacityOwnVo;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityOwnAuditStatusEnum;
import com.brivitra.karoo.contants.CapacityPermissionEnum;
import com.brivitra.karoo.contants.CapacitySupportPlatformEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import com.brivitra.karoo.region.entity.LbsRegion;
import com.brivitra.karoo.region.mapper.LbsRegionMapper;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Capacities, usable capacities with prices, store registration, Shansong and UU own accounts, preferences,
 * categories and sub-brands, UU weight codes and shop regions, Dada status callback.
 */
class CapacityServiceJobsTest extends PlatformJobTestBase {

    @Autowired private ICapacityService capacityService;
    @Autowired private ICapacityOwnService capacityOwnService;
    @Autowired private ICapacityStoreService capacityStoreService;
    @Autowired private AccountFixture fixture;
    @Autowired private ICapacityPreferenceConfigService preferenceService;
    @Autowired private ICapacityCategoryService categoryService;
    @Autowired private UuWeightCodeService uuWeightCodeService;
    @Autowired private ICapacityShopRegionService shopRegionService;
    @Autowired private CapacityCategoryCommonMapper commonMapper;
    @Autowired private CapacitySubBrandMapper subBrandMapper;
    @Autowired private StoreMapper storeMapper;
    @Autowired private LbsRegionMapper regionMapper;
    @Autowired private JdbcTemplate jdbc;
    /**
     * Records the order status changes published while a callback is handled; dadaCallback reads
     * them back.
     */
    @Autowired @Qualifier("capacityOrderStatusUpdateProducer") private AliyunDefaultProducer statusProducer;
    /**
     * Records the store registration requests that addStore publishes;
     * storeRegistrationAndAuditCallback takes its message from here.
     */
    @Autowired @Qualifier("capacityAddStoreProducer") private AliyunDefaultProducer addStoreProducer;

    /**
     * Adds a capacity used in one level-3 region and finds it by its unique name. The row must
     * show the region's full name and the owner agent's name, and a new capacity starts with
     * enabled 0.
     */
    @Test
    void maintainCapacities() {
        String name = "运力" + unique();
        AddOrUpdateCapacityCommand add = new AddOrUpdateCapacityCommand();
        add.setName(name);
        add.setCapacityTypeId(CapacityTypeEnum.DADA.id);
        add.setPermission(1);
        Agent owner = fixture.agent(null);
        add.setOwner(owner.getId());
        String areaCode = region("A", 3, null).getCode();
        add.setUseRegionCodeList(List.of(areaCode));
        capacityService.addCapacity(add);
        var page = capacityService.searchCapacity(new Page<>(1, 10), searchByName(name));
        assertEquals(1, page.getTotal());
        Long id = page.getRecords().get(0).getId();
        assertEquals("全称" + areaCode, page.getRecords().get(0).getUseRegion());
        assertEquals(owner.getName(), page.getRecords().get(0).getOwnerAgentName());

        CapacityDetailVo detail = capacityService.getDetail(id);
        assertEquals(List.of(areaCode), detail.getUseRegionCodeList());
        assertEquals(0, detail.getEnabled());

        add.setId(id);
        add.setName(name + "改");
        add.setUseRegionCodeList(List.of("330100", areaCode));
        capacityService.updateCapacity(add);
        assertEquals(name + "改", capacityMapper.selectById(id).getName());
        // Two rows, not three, so the update replaces the old region set instead of appending to
        // it.
        assertEquals(2, jdbc.queryForObject("select count(*) from capacity_use_to_region where capacity_id = ?", Integer.class, id));

        // The test expects stop to set enabled to 1 and startUse to set it back to 0.
        capacityService.stop(id);
        assertEquals(1, capacityMapper.selectById(id).getEnabled());
        capacityService.startUse(id);
        assertEquals(0, capacityMapper.selectById(id).getEnabled());
    }

    /**
     * Filters on name alone; the unique name is what makes a total of exactly 1 dependable.
     */
    private static SearchCapacityCommand searchByName(String name) {
        SearchCapacityCommand c = new SearchCapacityCommand();
        c.setName(name);
        return c;
    }

    /**
     * Shansong binding takes two steps. getAuthUrl builds a link holding the capacity's clientId
     * and the store id as thirdStoreId, then the binding callback creates the CapacityOwn. The
     * callback param is stored unchanged with status 0, and the customer id is copied from the
     * store.
     */
    @Test
    void shansongOwnAccount() {
        Long capacityId = capacity(CapacityTypeEnum.SHANSONG, null, java.util.Map.of("clientId", "ss-client"));
        Store store = store(Long.valueOf(unique()));
        String url = capacityOwnService.getAuthUrl(store.getId(), capacityId);
        assertTrue(url.contains("client_id=ss-client") && url.contains("thirdStoreId=" + store.getId()), url);

        OwnBindingCallbackCommand bind = new OwnBindingCallbackCommand();
        bind.setCapacityId(capacityId);
        bind.setStoreId(store.getId());
        bind.setCapacityTypeEnum(CapacityTypeEnum.SHANSONG);
        bind.setParam("{\"accessToken\":\"AT1\"}");
        capacityOwnService.ownBindingCallbackHandle(bind);
        CapacityOwn own = capacityOwnService.lambdaQuery().eq(CapacityOwn::getStoreId, store.getId()).one();
        assertEquals(0, own.getStatus());
        assertEquals(bind.getParam(), own.getBindingParam());
        assertEquals(store.getCustomerId(), own.getCustomerId());

        // unbind sets enabled to 1, and an id with no record throws JeecgBootException.
        capacityOwnService.unbind(own.getId());
        assertEquals(1, capacityOwnService.getById(own.getId()).getEnabled());
        assertThrows(org.jeecg.common.exception.JeecgBootException.class, () -> capacityOwnService.unbind(-1L));
    }

    /**
     * Inserts a store for the given customer; the insert fills in the id that callers use as the
     * store key. Callers get back the same object, so setters called afterwards change only the
     * in-memory copy, not the row.
     */
    private Store store(Long customerId) {
        Store store = new Store().setCustomerId(customerId).setStoreName("门店" + unique()).setContactPhone("13900000003");
        storeMapper.insert(store);
        return store;
    }

    /** A capacity that takes platform orders, open nationwide, used in one region. */
    private Long nationwide(CapacityTypeEnum type, Object isv, String regionCode) {
        Long id = capacity(type, null, isv);
        // Permission, platform status and enabled are changed after creation, and the region link
        // is inserted by SQL. This makes usableCapacitiesWithPrices find the capacity for that
        // region.
        capacityMapper.updateById(new Capacity().setId(id).setPermission(CapacityPermissionEnum.NATIONWIDE.type)
                .setPlatfromStatus(CapacitySupportPlatformEnum.SUPPORT.value).setEnabled(0));
        jdbc.update("insert into capacity_use_to_region (capacity_id, code) values (?, ?)", id, regionCode);
        return id;
    }

    /**
     * Creates one nationwide iPaotui capacity in a fresh region and asks for usable capacities
     * between two points inside it. The price is compared with equals, so scale matters: 12.00
     * passes, while 12 or 12.000 would fail.
     */
    @Test
    void usableCapacitiesWithPrices() {
        String areaCode = region("A", 3, null).getCode();
        Long capacityId = nationwide(CapacityTypeEnum.IPAOTUI, new JSONObject().fluentPut("appId", "ip" + unique()).fluentPut("appKey", SECRET)
                .fluentPut("phone", "137" + unique().substring(1)), areaCode);
        Long customerId = fixture.customer(null).getId();
        GetUsableAndValuationCommand command = new GetUsableAndValuationCommand();
        command.setCustomerId(customerId);
        command.setSendAddressQuery(address(areaCode, "120.155070", "30.274085"));
        command.setShippingAddressQuery(address(areaCode, "120.185070", "30.294085"));
        command.setGoodsWeight(7000);
        var prices = capacityService.getUsableAndValuation(command);
        // Comparing the ids with a one-element list checks both that the capacity is included and
        // that nothing else is.
        assertEquals(List.of(capacityId), prices.stream().map(p -> p.getCapacityId()).toList());
        // 3.6 km and 7 kg on iPaotui
        assertEquals(new BigDecimal("12.00"), prices.get(0).getTotalAmount());
        assertTrue(capacityService.getUsableCapacityOfCustomer(customerId, null).stream().anyMatch(c -> capacityId.equals(c.getId())));
    }

    /**
     * Coordinates are strings, longitude before latitude; the code is the region code used for
     * matching.
     */
    private static AddressQuery address(String code, String longitude, String latitude) {
        AddressQuery address = new AddressQuery();
        address.setCode(code);
        address.setLongitude(longitude);
        address.setLatitude(latitude);
        return address;
    }

    /**
     * Registers a store with a nationwide Dianwoda capacity. addStore returns true and leaves the
     * capacity-store row CREATING while it publishes a registration message. Passing that message
     * to updateStoreForPlat moves the row to SUCCESS and gives it the platform store number that
     * the callback below looks up.
     */
    @Test
    void storeRegistrationAndAuditCallback() {
        String areaCode = region("A", 3, null).getCode();
        Long capacityId = nationwide(CapacityTypeEnum.DIANWODA, new JSONObject().fluentPut("appkey", "dwd" + unique()).fluentPut("appSecret", SECRET)
                .fluentPut("accessToken", "dwd-token"), areaCode);
        // Code, longitude and latitude are set on the in-memory store after the insert, so they
        // reach the service only through the command.
        Store store = store(fixture.customer(null).getId()).setCode(areaCode).setLongitude("120.155070").setLatitude("30.274085");
        CapacityCreateOrUpdateStoreCommand add = new CapacityCreateOrUpdateStoreCommand();
        // copyProperties fills add from the store by matching property names; storeId and address
        // are set separately.
        BeanUtils.copyProperties(store, add);
        add.setStoreId(store.getId());
        add.setAddress("杭州市西湖区 1 号");
        assertTrue(capacityStoreService.addStore(add));
        assertEquals(CapacityCommonStoreStatusEnum.CREATING.status, capacityStoreService.getByStoreIdAndCapacityId(store.getId(), capacityId).getCapacityStoreStatus());

        // Takes the first recorded registration command for this store, and fails if none was
        // published.
        InterCapacityCreateOrUpdateStoreCommand sent = addStoreProducer.getMessages().stream().map(m -> m.getBody())
                .filter(b -> b instanceof InterCapacityCreateOrUpdateStoreCommand && store.getId().equals(((InterCapacityCreateOrUpdateStoreCommand) b).getStoreId()))
                .map(b -> (InterCapacityCreateOrUpdateStoreCommand) b).findFirst().orElseThrow();
        assertTrue(capacityStoreService.updateStoreForPlat(sent));
        var registered = capacityStoreService.getByStoreIdAndCapacityId(store.getId(), capacityId);
        assertEquals(CapacityCommonStoreStatusEnum.SUCCESS.status, registered.getCapacityStoreStatus());

        ShopStatusUpdateByCallbackCommand callback = new ShopStatusUpdateByCallbackCommand();
        callback.setCapacityTypeEnum(CapacityTypeEnum.DIANWODA);
        callback.setPlatShopId(registered.getCapacityStoreNo());
        callback.setStatus("2");
        // A Dianwoda shop status of "2" for that store number is expected to turn the row to FAIL.
        capacityStoreService.shopStatusUpdateByCallback(callback);
        assertEquals(CapacityCommonStoreStatusEnum.FAIL.status, capacityStoreService.getById(registered.getId()).getCapacityStoreStatus());
    }

    /**
     * A note is sent to the phone first. addCapacityOwn then gets city, phone and a code made of
     * the phone's digits from index 5 on, and returns null.
     */
    @Test
    void uuOwnAccount() {
        Long capacityId = capacity(CapacityTypeEnum.UU, null, new JSONObject().fluentPut("appid", "uu-app").fluentPut("appKey", SECRET).fluentPut("openId", "uu-open"));
        Store store = store(Long.valueOf(unique()));
        String phone = "139" + unique().substring(1);
        UUSendNoteCommand note = new UUSendNoteCommand();
        note.setCapacityId(capacityId);
        note.setPhoneNumber(phone);
        capacityOwnService.sendNoteByUU(note);
        AddCapacityOwnCommand add = new AddCapacityOwnCommand();
        add.setStoreId(store.getId());
        add.setCapacityId(capacityId);
        add.setCapacityTypeId(CapacityTypeEnum.UU.id);
        add.setAccountInfo(new JSONObject().fluentPut("city", "杭州市").fluentPut("phoneNumber", phone).fluentPut("code", phone.substring(5)).toJSONString());
        assertNull(capacityOwnService.addCapacityOwn(add));

        // The search by store must show one record in AUDITING, with the store and capacity names
        // joined in and a binding param starting with "uu".
        SearchCapacityOwnListCommand search = new SearchCapacityOwnListCommand();
        search.setStoreId(store.getId());
        var page = capacityOwnService.searchCapacityOwnList(new Page<>(1, 10), search);
        assertEquals(1, page.getTotal());
        SearchCapacityOwnVo own = page.getRecords().get(0);
        assertNotNull(own.getId());
        assertEquals(store.getStoreName(), own.getStoreName());
        assertEquals(capacityMapper.selectById(capacityId).getName(), own.getCapacityName());
        assertEquals(CapacityOwnAuditStatusEnum.AUDITING.status, own.getStatus());
        assertTrue(own.getBindingParam().startsWith("uu"), own.getBindingParam());
    }

    /**
     * Configures preferences twice for the same customer. The second call must replace the shield
     * list, leaving only 8, while the other lists stay as they were.
     */
    @Test
    void preferences() {
        Long customerId = Long.valueOf(unique());
        ConfigCapacityPreferenceConfigCommand command = new ConfigCapacityPreferenceConfigCommand();
        command.setCustomerId(customerId);
        command.setDefaultCapacityTypeIdList(List.of(CapacityTypeEnum.DADA.id));
        command.setShieldCapacityIdList(List.of(7L));
        command.setRiderTypeList(List.of(1));
        preferenceService.configCapacityPreferenceConfig(command);
        command.setShieldCapacityIdList(List.of(8L));
        preferenceService.configCapacityPreferenceConfig(command);
        CapacityPreferenceVo vo = preferenceService.findCapacityPreferenceConfig(customerId);
        assertEquals(List.of(CapacityTypeEnum.DADA.id), vo.getDefaultCapacityTypeIdList());
        assertEquals(List.of(8L), vo.getShieldCapacityIdList());
        assertEquals(List.of(1), vo.getRiderTypeList());
        // Three stored rows, matching the three one-element lists, show that the second call
        // replaced the earlier rows rather than adding to them.
        assertEquals(3, preferenceService.getByCustomerId(customerId).size());
    }

    /**
     * The common category and the Dada-specific one are joined only through the
     * capacity_category_map row inserted by SQL. getCategoryNameByCode resolves the common code to
     * its name, and transform maps a capacity type id plus a common category id to the specific
     * category. Null arguments give null.
     */
    @Test
    void categoriesAndSubBrands() {
        String code = "CAT" + unique();
        CapacityCategoryCommon common = new CapacityCategoryCommon();
        common.setCategoryCode(code);
        common.setCategoryName("鲜花" + code);
        commonMapper.insert(common);
        CapacityCategory category = new CapacityCategory();
        category.setCapacityTypeId(CapacityTypeEnum.DADA.id);
        category.setCategoryCode("D" + code);
        categoryService.save(category);
        jdbc.update("insert into capacity_category_map (common_category_id, capacity_category_id) values (?, ?)", common.getId(), category.getId());
        assertEquals("鲜花" + code, categoryService.getCategoryNameByCode(code));
        assertEquals("D" + code, categoryService.transform(CapacityTypeEnum.DADA.id, common.getId()).getCategoryCode());
        assertNull(categoryService.transform(null, null));
        assertTrue(categoryService.searchCommonCategoryList().stream().anyMatch(c -> code.equals(c.getCategoryCode())));

        // The sub-brand is keyed by a fresh type id, so exactly one brand matches; a null type id
        // gives an empty list.
        int typeId = Integer.parseInt(unique());
        CapacitySubBrand brand = new CapacitySubBrand();
        brand.setCapacityTypeId(typeId);
        brand.setSubBrandCode("sb" + typeId);
        subBrandMapper.insert(brand);
        assertEquals("sb" + typeId, capacityService.searchSubBrandByCapacityTypeId((long) typeId).get(0).getSubBrandCode());
        assertTrue(capacityService.searchSubBrandByCapacityTypeId(null).isEmpty());
    }

    /**
     * Weight codes are stored on a level-2 city, and a level-3 area is created under it. A lookup
     * by the area code with weight 7 still finds W2, so the area resolves through its parent city.
     * Weight 5 on the city hits W1 at its upper bound, and 30 lies above both ranges and gives
     * null.
     */
    @Test
    void uuWeightCodesAndShopRegions() {
        LbsRegion city = region("C", 2, null);
        String cityCode = city.getCode(), areaCode = region("A", 3, city.getId()).getCode();
        UuWeightCode light = new UuWeightCode();
        light.setCode(cityCode);
        light.setMinWeight(0);
        light.setMaxWeight(5);
        light.setWeightCode("W1");
        UuWeightCode heavy = new UuWeightCode();
        heavy.setCode(cityCode);
        heavy.setMinWeight(6);
        heavy.setMaxWeight(20);
        heavy.setWeightCode("W2");
        uuWeightCodeService.saveBatch(List.of(light, heavy));
        assertEquals("W2", uuWeightCodeService.getWeightCodeByCityAndWeight(areaCode, 7));
        assertEquals("W1", uuWeightCodeService.getWeightCodeByCityAndWeight(cityCode, 5));
        assertNull(uuWeightCodeService.getWeightCodeByCityAndWeight(areaCode, 30));

        // No capacity is created for this id; saving and looking up the shop region work on the id
        // and city code alone.
        Long capacityId = Long.valueOf(unique());
        CapacityShopRegion region = new CapacityShopRegion();
        region.setCapacityId(capacityId);
        region.setCode(cityCode);
        region.setShopId("shop" + capacityId);
        shopRegionService.save(region);
        assertEquals("shop" + capacityId, shopRegionService.lambdaQuery().eq(CapacityShopRegion::getCapacityId, capacityId)
                .eq(CapacityShopRegion::getCode, cityCode).one().getShopId());
    }

    /**
     * Inserts a region whose code is prefix plus unique() and whose full name is 全称 followed by
     * that code, the text maintainCapacities expects as the displayed region. ret is set only when
     * a parent id is given.
     */
    private LbsRegion region(String prefix, int level, Long parentId) {
        LbsRegion region = new LbsRegion();
        region.setCode(prefix + unique());
        region.setFullName("全称" + region.getCode());
        region.setLevel(level);
        if (parentId != null) {
            region.setRet(parentId);
        }
        regionMapper.insert(region);
        return region;
    }

    /**
     * Dada status 3 must publish IN_DELIVERY and 5 CANCELLED, while 1 and an unknown 999 publish
     * nothing for the order.
     */
    @Test
    void dadaStatusCallback() {
        assertEquals(CustomerOrderStatusEnum.IN_DELIVERY.value, dadaCallback("3"));
        assertEquals(CustomerOrderStatusEnum.CANCELLED.value, dadaCallback("5"));
        assertNull(dadaCallback("1"));
        assertNull(dadaCallback("999"));
    }

    /**
     * Sends one callback for a fresh order number and returns the status carried by the first
     * recorded status message for that order, or null when none was published. The unique number
     * keeps messages from other calls out of the match.
     */
    private Integer dadaCallback(String status) {
        String orderNo = "DCB" + unique();
        RefreshOrderByCallbackCommand command = new RefreshOrderByCallbackCommand();
        command.setOrderNo(orderNo);
        command.setCapacityTypeEnum(CapacityTypeEnum.DADA);
        command.setStatus(status);
        capacityService.orderStatusUpdateByCallback(command);
        return statusProducer.getMessages().stream().map(m -> m.getBody()).filter(b -> b instanceof OrderStatusChangeCommand
                && orderNo.equals(((OrderStatusChangeCommand) b).getOrderNo())).map(b -> ((OrderStatusChangeCommand) b).getOrderStatus())
                .findFirst().orElse(null);
    }
}
