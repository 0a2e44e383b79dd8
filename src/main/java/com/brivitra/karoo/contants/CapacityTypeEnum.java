/*
 * Lists each delivery capacity provider with a display name, a numeric id, Boolean capability
 * flags and a tip-add limit. idOf turns a stored id back into its constant and throws on an
 * unknown id. getByStoreIs and getByPersonIs filter the list by one flag each.
 */
package com.brivitra.karoo.contants;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jeecg.common.exception.JeecgBootException;

/**
 * 运力类型的枚举类
 */
public enum CapacityTypeEnum {

    /**
     * Constructor argument order is name, id, ownIs, onlyOwnIs, valuationIs, storeIs, personIs,
     * izAddTip, totalAddTimes. For example, MEITUAN has storeIs true, personIs false and
     * totalAddTimes 2.
     */
    MEITUAN("美团",1L,false,false,false,true,false,true,2),
    ELE("蜂鸟",2L,false,false,true,true,false,true,2),

    DADA("达达",3L,true,false,true,true,false,true,2),
    SHUNFENG("顺丰同城",4L,true,false,true,false,true,true,2),
    DIANWODA("点我达",5L,true,false,true,true,false,true,2),
    UU("UU跑腿",6L,true,false,true,false,true,true,2),
    SHANSONG("闪送",7L,true,false,true,true,true,true,2),
    PAOTUI365("365跑腿",8L,false,false,true,false,true,false,2),
    IPAOTUI("爱跑腿",9L,true,false,true,false,true,false,2),
    CAOCAO("曹操跑腿",10L,false,false,true,true,true,false,2),
    OWN_DISPATCHER("私有化骑手平台",11L,false,false,true,false,true,false,2),
    FENGNIAO_KA("蜂鸟即时",12L,false,false,true,true,true,false,2),
    LAIQU("来趣",13L,true,true,true,false,false,false,2),
    PINBIDA("拼必达",14L,true,true,true,false,true,true,2),
    ;

    public final String name;

    /**
     * Ids here are distinct, from 1 to 14, which lets idOf return a single constant.
     */
    public final Long id;

    @Deprecated
    public final Boolean ownIs;

    public final Boolean onlyOwnIs;

    public final Boolean valuationIs;

    public final Boolean storeIs;

    public final Boolean personIs;

    public final Boolean izAddTip;

    public final Integer totalAddTimes;

    private CapacityTypeEnum(final String name, final Long id, final Boolean ownIs, final Boolean onlyOwnIs, final Boolean valuationIs, final Boolean storeIs, final Boolean personIs, final Boolean izAddTip,Integer totalAddTimes) {
        this.name = name;
        this.id = id;
        this.ownIs = ownIs;
        this.onlyOwnIs = onlyOwnIs;
        this.valuationIs = valuationIs;
        this.storeIs = storeIs;
        this.personIs = personIs;
        this.izAddTip = izAddTip;
        this.totalAddTimes = totalAddTimes;
    }

    /**
     * The long argument is autoboxed, so the Long equals check matches by value. An unknown id
     * throws JeecgBootException instead of returning null.
     */
    public static CapacityTypeEnum idOf(long id) {
        for (CapacityTypeEnum capacityTypeEnum : CapacityTypeEnum.values()) {
            if(capacityTypeEnum.id.equals(id)){
                return capacityTypeEnum;
            }
        }
        throw new JeecgBootException("未定义的枚举值："+id);
    }

    /**
     * Returns a new list in declaration order. A null argument gives an empty list because
     * Boolean.equals(null) is false. For example, getByStoreIs(true) gives MEITUAN, ELE, DADA,
     * DIANWODA, SHANSONG, CAOCAO and FENGNIAO_KA.
     */
    public static List<CapacityTypeEnum> getByStoreIs(Boolean storeIs) {
        return Arrays.stream(CapacityTypeEnum.values()).filter(c -> c.storeIs.equals(storeIs)).collect(Collectors.toList());
    }

    /**
     * Filters the same way on personIs, the flag after storeIs. For example, getByPersonIs(false)
     * gives MEITUAN, ELE, DADA, DIANWODA and LAIQU.
     */
    public static List<CapacityTypeEnum> getByPersonIs(Boolean personIs) {
        return Arrays.stream(CapacityTypeEnum.values()).filter(c -> c.personIs.equals(personIs)).collect(Collectors.toList());
    }

}
