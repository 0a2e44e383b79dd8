/*
 * Extends Isv with three text parameters: user365Id, password and serviceKey. None has a default,
 * so any missing one stays null.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;

/**
 * 365跑腿运力参数（capacity.system_param）
 */
@Data
public class ThreeSixFiveIsv extends Isv {
    /** 365用户编号（手机号） */
    private String user365Id;
    private String password;
    private String serviceKey;
}
