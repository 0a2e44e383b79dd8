/*
 * Checks the static AMap and Tencent map clients against the server that StandInServer starts
 * before any test runs. Geocoding must give the same point for the same address and a different
 * point for a different address. Reverse geocoding must return the district code and the city or
 * district, and both clients must report the same distance for the same pair of points.
 */
package com.brivitra.karoo.region;

import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.region.model.LocationVO;
import com.brivitra.karoo.region.service.AutoNaviMapApi;
import com.brivitra.karoo.system.sal.TencentMapApi;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Geocoding, reverse geocoding and bicycling distance through the map stand-in (AMap and Tencent). */
@SpringBootTest
class MapApiTest {

    /**
     * Runs once per class before the tests, so the server is up before either client is called.
     */
    @BeforeAll
    static void startStandIn() throws Exception {
        standin.StandInServer.ensureStarted();
    }

    @Test
    void amapGeocodeReverseAndDistance() {
        Map<String, String> point = AutoNaviMapApi.getLngAndLatByAddress("杭州市西湖区文三路100号");
        // Repeating an address gives an equal map, and the neighbouring house number gives a
        // different one.
        assertEquals(point, AutoNaviMapApi.getLngAndLatByAddress("杭州市西湖区文三路100号"));
        assertNotEquals(point, AutoNaviMapApi.getLngAndLatByAddress("杭州市西湖区文三路101号"));
        LocationVO location = AutoNaviMapApi.getLocation(point.get("lng"), point.get("lat"));
        assertEquals("330106", location.getAdcode());
        assertEquals("杭州市", location.getCity());
        assertEquals(point.get("lng"), location.getLng());
        // Other coordinates resolve to another city, so the city comes from the point and is not
        // fixed.
        assertEquals("北京市", AutoNaviMapApi.getLocation("116.40", "39.90").getCity());

        AddressQuery from = new AddressQuery(), to = new AddressQuery();
        from.setLongitude("120.13");
        from.setLatitude("30.25");
        to.setLongitude("120.15");
        to.setLatitude("30.26");
        // The AddressQuery overload takes longitude and latitude separately, and this pair is
        // expected to give the string "2220".
        assertEquals("2220", AutoNaviMapApi.getDistance(from, to));
        // The string overload takes "lng,lat". A malformed origin gives null instead of throwing.
        assertNull(AutoNaviMapApi.getDistance("bad", "120.15,30.26"));
        assertNull(AutoNaviMapApi.getLngAndLatByAddress(""));
    }

    @Test
    void tencentGeocodeReverseAndDistance() {
        Map<String, String> point = TencentMapApi.getLngAndLatByAddress("深圳市南山区科技园1号");
        // Tencent returns its own LocationVO type from the system.vo package, which has a district
        // field.
        com.brivitra.karoo.system.vo.LocationVO location = TencentMapApi.getLocation(point.get("lng"), point.get("lat"));
        assertEquals("440305", location.getAdcode());
        assertEquals("南山区", location.getDistrict());
        // Tencent takes "lat,lng", the reverse of the AMap string form: the same two points
        // written in that order give the same "2220".
        assertEquals("2220", TencentMapApi.getDistance("30.25,120.13", "30.26,120.15"));
        // A coordinate without its second part gives null.
        assertNull(TencentMapApi.getDistance("30.25", "30.26,120.15"));
    }
}
