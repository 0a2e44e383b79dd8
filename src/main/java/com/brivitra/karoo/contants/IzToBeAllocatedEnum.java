/*
 * Marks allocation state with a label in flag and an Integer: 0 allocated, 1 awaiting allocation.
 */
package com.brivitra.karoo.contants;

/**是否待分配
 */
public enum IzToBeAllocatedEnum {
    UN_TO_BE_ALLOCATED("已分配",0),
    TO_BE_ALLOCATED("待分配",1);

    IzToBeAllocatedEnum(String flag,Integer value) {
        this.flag=flag;
        this.value=value;
    }

    public final String flag;
    public final Integer value;

}
