/*
 * Maps marking to a label, held in nane, and an Integer: 0 unmarked, 1 marked.
 */
package com.brivitra.karoo.contants;

/**
 * 是否被标记
 */
public enum IzKAEnum {
	UNMARKED("未被标记",0),
	MARKED("被标记",1);
	
	public final String nane;
	public final Integer value;
	
	IzKAEnum(String nane, Integer value) {
		this.nane = nane;
		this.value = value;
	}
	
}
