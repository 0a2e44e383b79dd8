/*
 * Holds the fields of a create-store request as plain strings. Each camelCase field is paired with
 * a snake_case key through both a Jackson @JsonProperty and a fastjson @JSONField, so either
 * library writes and reads the same JSON keys. Lombok @Data generates the getters, setters,
 * equals, hashCode and toString, so the class has no logic of its own and every field may be null
 * until set.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class FengNiaoKACreateStoreRequest {

    /**
     * Each annotation pair must carry the same name; changing only one of them would make Jackson
     * and fastjson use different keys for this field.
     */
    @JsonProperty("head_shop_name")
    @JSONField(name = "head_shop_name")
    private String headShopName;
    @JsonProperty("branch_shop_name")
    @JSONField(name = "branch_shop_name")
    private String branchShopName;
    @JsonProperty("chainstore_type")
    @JSONField(name = "chainstore_type")
    private String chainstoreType;
    @JsonProperty("contact_phone")
    @JSONField(name = "contact_phone")
    private String contactPhone;
    /**
     * address, longitude and latitude have no annotation because their field names already equal
     * their JSON keys in both libraries.
     */
    private String address;
    /**
     * Coordinates are kept as strings, so neither serializer formats or rounds them; they are
     * written as JSON text exactly as set.
     */
    private String longitude;
    private String latitude;
    @JsonProperty("position_source")
    @JSONField(name = "position_source")
    private String positionSource;
    @JsonProperty("out_shop_code")
    @JSONField(name = "out_shop_code")
    private String outShopCode;
    @JsonProperty("category_id")
    @JSONField(name = "category_id")
    private String categoryId; //特约商户分类
    @JsonProperty("owner_name")
    @JSONField(name = "owner_name")
    private String ownerName;
    @JsonProperty("owner_id_num")
    @JSONField(name = "owner_id_num")
    private String ownerIdNum;
    @JsonProperty("handheld_licence_pic_hash")
    @JSONField(name = "handheld_licence_pic_hash")
    private String handheldLicencePicHash;    //手持证件照
    @JsonProperty("owner_id_pic_front_hash")
    @JSONField(name = "owner_id_pic_front_hash")
    private String ownerIdPicFrontHash;
    @JsonProperty("owner_id_pic_back_hash")
    @JSONField(name = "owner_id_pic_back_hash")
    private String ownerIdPicBackHash;
    @JsonProperty("credit_code")
    @JSONField(name = "credit_code")
    private String creditCode;
    @JsonProperty("business_licence_pic_hash")
    @JSONField(name = "business_licence_pic_hash")
    private String businessLicencePicHash;
    @JsonProperty("food_license_pic_hash")
    @JSONField(name = "food_license_pic_hash")
    private String foodLicensePicHash;    //食品流通许可证
    @JsonProperty("second_medical_equipment_license_pic_hash")
    @JSONField(name = "second_medical_equipment_license_pic_hash")
    private String secondMedicalEquipmentLicensePicHash;    //第二类医疗器械
    @JsonProperty("medical_institution_license_pic_hash")
    @JSONField(name = "medical_institution_license_pic_hash")
    private String medicalInstitutionLicensePicHash;    //医疗机构执业许可证
    @JsonProperty("medical_equipment_license_pic_hash")
    @JSONField(name = "medical_equipment_license_pic_hash")
    private String medicalEquipmentLicensePicHash;    //医疗器械许可证
    @JsonProperty("medicine_license_pic_hash")
    @JSONField(name = "medicine_license_pic_hash")
    private String medicineLicensePicHash;    //药品经营许可证
    @JsonProperty("tabacoo_license_pic_hash")
    @JSONField(name = "tabacoo_license_pic_hash")
    private String tabacooLicensePicHash;    //烟草专卖零售许可证
    @JsonProperty("settlement_model")
    @JSONField(name = "settlement_model")
    private String settlementModel;
    @JsonProperty("settlement_account_id")
    @JSONField(name = "settlement_account_id")
    private String settlementAccountId;
}
