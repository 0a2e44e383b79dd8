/*
 * Recharges from the mini program carry code 1 and those from the app code 2; codes start at 1, so
 * they are not ordinals.
 */
package com.brivitra.karoo.contants;

/**
 * 充值终端
 */
public enum TerminalEnum {

	MINIAPP("小程序充值", 1),
	SSS_APP( "闪时送APP", 2);

    public final String name;
    public final Integer value;

    TerminalEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
