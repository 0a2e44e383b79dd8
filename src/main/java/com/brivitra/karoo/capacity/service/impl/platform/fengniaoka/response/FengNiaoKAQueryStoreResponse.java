/*
 * Carries the store information returned by a FengNiaoKA store query, on top of whatever
 * FengNiaoKAResponse already holds. Lombok @Data generates the getters, setters, equals, hashCode
 * and toString, so the class only declares fields. The paired Jackson and fastjson annotations
 * give both libraries the same snake_case key for each field, so either one can fill or write this
 * object from the same JSON.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 蜂鸟KA响应 门店信息查询
 */
@Data
public class FengNiaoKAQueryStoreResponse extends FengNiaoKAResponse{
    @JsonProperty("chain_store_id")
    @JSONField(name = "chain_store_id")
    private String chainStoreId;   // 连锁机构门店唯一编号

    /**
     * This field has no annotation, so its JSON key is the field name itself in both libraries.
     */
    private String name; // 门店名称

    @JsonProperty("branch_name")
    @JSONField(name = "branch_name")
    private String branchName;   // 门店分店名称

    /**
     * Being an Integer, status stays null when the key is absent rather than defaulting to 0.
     */
    private Integer status;  // 门店状态

    @JsonProperty("status_desc")
    @JSONField(name = "status_desc")
    private String statusDesc;  // 门店状态描述

    /**
     * Unlike status, the edit status is typed as a String.
     */
    @JsonProperty("modify_status")
    @JSONField(name = "modify_status")
    private String modifyStatus;  // 门店编辑状态

    @JsonProperty("modify_status_desc")
    @JSONField(name = "modify_status_desc")
    private String modifyStatusDesc;  // 修改状态描述

    @JsonProperty("merchant_id")
    @JSONField(name = "merchant_id")
    private String merchantId;  // 所属子商户

    @JsonProperty("contact_phone")
    @JSONField(name = "contact_phone")
    private String contactPhone;    // 门店联系电话

    private String address;      // 门店地址

    /**
     * Coordinates are kept as text, with no numeric parsing done in this class.
     */
    private String longitude;    // 门店所在地经度

    private String latitude;     // 门店所在地纬度

    @JsonProperty("position_source")
    @JSONField(name = "position_source")
    private String positionSource;   //坐标来源

    @JsonProperty("out_shop_code")
    @JSONField(name = "out_shop_code")
    private String outShopCode;  // 外部门店编码

    @JsonProperty("category_id")
    @JSONField(name = "category_id")
    private String categoryId;   // 经营业务类型id

    @JsonProperty("owner_name")
    @JSONField(name = "owner_name")
    private String ownerName;   // 法人名称

    @JsonProperty("owner_id_num")
    @JSONField(name = "owner_id_num")
    private String ownerIdNum;   // 法人身份证号码

    /**
     * The picture fields hold only string values; this class stores no image bytes.
     */
    @JsonProperty("handheld_licence_pic_hash")
    @JSONField(name = "handheld_licence_pic_hash")
    private String handheldLicencePicHash;   // 法人手持执照照片

    @JsonProperty("owner_id_pic_front_hash")
    @JSONField(name = "owner_id_pic_front_hash")
    private String ownerIdPicFrontHash;   // 法人身份证正面照片

    @JsonProperty("owner_id_pic_back_hash")
    @JSONField(name = "owner_id_pic_back_hash")
    private String ownerIdPicBackHash;   // 法人身份证背面照片

    @JsonProperty("credit_code")
    @JSONField(name = "credit_code")
    private String creditCode;   // 工商执照编码

    @JsonProperty("business_licence_pic_hash")
    @JSONField(name = "business_licence_pic_hash")
    private String businessLicencePicHash;   // 营业执照照片

    @JsonProperty("food_license_pic_hash")
    @JSONField(name = "food_license_pic_hash")
    private String foodLicensePicHash;   // 食品经营许可证

    @JsonProperty("second_medical_equipment_license_pic_hash")
    @JSONField(name = "second_medical_equipment_license_pic_hash")
    private String secondMedicalEquipmentLicensePicHash;   // 第二类医疗器械经营备案凭证

    @JsonProperty("medical_institution_license_pic_hash")
    @JSONField(name = "medical_institution_license_pic_hash")
    private String medicalInstitutionLicensePicHash;   // 医疗机构执业许可证

    @JsonProperty("medical_equipment_license_pic_hash")
    @JSONField(name = "medical_equipment_license_pic_hash")
    private String medicalEquipmentLicensePicHash;   // 医疗器械经营许可证

    @JsonProperty("medicine_license_pic_hash")
    @JSONField(name = "medicine_license_pic_hash")
    private String medicineLicensePicHash;   // 药品经营许可证

    /**
     * Matching uses the annotation value exactly as spelled here, not the field name, so both
     * annotations must keep this spelling for the key to map.
     */
    @JsonProperty("tabacoo_license_pic_hash")
    @JSONField(name = "tabacoo_license_pic_hash")
    private String tabacooLicensePicHash;   // 烟草专卖零售许可证

    /**
     * Settlement fields are plain strings passed through as received.
     */
    @JsonProperty("settlement_model")
    @JSONField(name = "settlement_model")
    private String settlementModel;   // 结算模式

    @JsonProperty("settlement_account_id")
    @JSONField(name = "settlement_account_id")
    private String settlementAccountId;   // 结算账户id

}
