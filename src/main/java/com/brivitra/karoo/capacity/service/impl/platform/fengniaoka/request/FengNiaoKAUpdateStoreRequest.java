package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 修改门店信息请求数据
 *
 */
@Data
public class FengNiaoKAUpdateStoreRequest {

    /**
     * 门店ID
     */
    @JsonProperty("chain_store_id")
    @JSONField(name = "chain_store_id")
    private String chainStoreId;

    /**
     * 总店名称
     */
    @JsonProperty("head_shop_name")
    @JSONField(name = "head_shop_name")
    private String headShopName;

    /**
     * 分店名称
     */
    @JsonProperty("branch_shop_name")
    @JSONField(name = "branch_shop_name")
    private String branchShopName;

    /**
     * 门店类型
     */
    @JsonProperty("chainstore_type")
    @JSONField(name = "chainstore_type")
    private String chainstoreType;

    /**
     * 联系电话
     */
    @JsonProperty("contact_phone")
    @JSONField(name = "contact_phone")
    private String contactPhone;

    /**
     * 详细地址信息
     */
    private String address;

    /**
     * 经度
     */
    private String longitude;

    /**
     * 纬度
     */
    private String latitude;

    /**
     * 定位来源
     */
    @JsonProperty("position_source")
    @JSONField(name = "position_source")
    private String positionSource;

    /**
     * 外部门店编码
     */
    @JsonProperty("out_shop_code")
    @JSONField(name = "out_shop_code")
    private String outShopCode;

    /**
     * 经营类目ID
     */
    @JsonProperty("category_id")
    @JSONField(name = "category_id")
    private String categoryId;

    /**
     * 负责人姓名
     */
    @JsonProperty("owner_name")
    @JSONField(name = "owner_name")
    private String ownerName;

    /**
     * 负责人的身份证号
     */
    @JsonProperty("owner_id_num")
    @JSONField(name = "owner_id_num")
    private String ownerIdNum;

    /**
     * 手持证照照片 hash
     */
    @JsonProperty("handheld_licence_pic_hash")
    @JSONField(name = "handheld_licence_pic_hash")
    private String handheldLicencePicHash;

    /**
     * 身份证人像面照片 hash
     */
    @JsonProperty("owner_id_pic_front_hash")
    @JSONField(name = "owner_id_pic_front_hash")
    private String ownerIdPicFrontHash;

    /**
     * 身份证国徽面照片 hash
     */
    @JsonProperty("owner_id_pic_back_hash")
    @JSONField(name = "owner_id_pic_back_hash")
    private String ownerIdPicBackHash;

    /**
     * 统一社会信用代码
     */
    @JsonProperty("credit_code")
    @JSONField(name = "credit_code")
    private String creditCode;

    /**
     * 营业执照照片 hash
     */
    @JsonProperty("business_licence_pic_hash")
    @JSONField(name = "business_licence_pic_hash")
    private String businessLicencePicHash;

    /**
     * 食品经营许可证照片
     */
    @JsonProperty("food_license_pic_hash")
    @JSONField(name = "food_license_pic_hash")
    private String foodLicensePicHash;

    /**
     * 第二类医疗器械经营许可证照片
     */
    @JsonProperty("second_medical_equipment_license_pic_hash")
    @JSONField(name = "second_medical_equipment_license_pic_hash")
    private String secondMedicalEquipmentLicensePicHash;

    /**
     * 医疗机构执业许可证照片
     */
    @JsonProperty("medical_institution_license_pic_hash")
    @JSONField(name = "medical_institution_license_pic_hash")
    private String medicalInstitutionLicensePicHash;

    /**
     * 医疗器械经营许可证照片
     */
    @JsonProperty("medical_equipment_license_pic_hash")
    @JSONField(name = "medical_equipment_license_pic_hash")
    private String medicalEquipmentLicensePicHash;

    /**
     * 药品经营许可证照片
     */
    @JsonProperty("medicine_license_pic_hash")
    @JSONField(name = "medicine_license_pic_hash")
    private String medicineLicensePicHash;

    /**
     * 烟草专卖零售许可证照片
     */
    @JsonProperty("tabacoo_license_pic_hash")
    @JSONField(name = "tabacoo_license_pic_hash")
    private String tabacooLicensePicHash;

    /**
     * 结算模型
     */
    @JsonProperty("settlement_model")
    @JSONField(name = "settlement_model")
    private String settlementModel;

    /**
     * 结算账户id
     */
    @JsonProperty("settlement_account_id")
    @JSONField(name = "settlement_account_id")
    private String settlementAccountId;

}
