/*
 * Shop update body reusing every field and JSON name of AddShopRequestBody unchanged.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.request;

public class UpdateShopRequestBody extends AddShopRequestBody {
}
