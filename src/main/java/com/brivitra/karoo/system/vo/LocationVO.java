package com.brivitra.karoo.system.vo;

/**
 * 位置信息（腾讯地图），字段同 region.model.LocationVO
 */
public class LocationVO extends com.brivitra.karoo.region.model.LocationVO {
}
