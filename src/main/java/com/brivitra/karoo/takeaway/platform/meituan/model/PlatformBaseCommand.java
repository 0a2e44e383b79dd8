/*
 * Empty Lombok base type that MeiTuanWaiMaiUnBindStoreCommand extends.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

@Data
public class PlatformBaseCommand {

}
