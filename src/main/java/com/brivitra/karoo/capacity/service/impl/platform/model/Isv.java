package com.brivitra.karoo.capacity.service.impl.platform.model;

import lombok.Data;

/**
 * 各运力平台的系统参数（运力的 systemParam 解析而来）的基类
 */
@Data
public abstract class Isv {
}
