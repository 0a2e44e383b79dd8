/*
 * Entity bound by MyBatis-Plus to table capacity_category_map, pairing a general category id with
 * a platform category id. The Excel annotations give each field a 15-wide column under its Chinese
 * label when rows are exported. The ApiModel annotations describe the same fields in Swagger docs.
 * Setters return the instance so values can be set in one chained expression. Equality and hashing
 * cover both ids.
 */
package com.brivitra.karoo.capacity.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import org.jeecgframework.poi.excel.annotation.Excel;

@ApiModel(value="capacity_category_map对象", description="capacity_category_map")
@TableName("capacity_category_map")
public class CapacityCategoryMap implements Serializable {

    /**
     * Fixed serial version, so serialized copies stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 通用品类id
     */
    @Excel(name = "通用品类id", width = 15)
    @ApiModelProperty(value = "通用品类id")
    private Integer commonCategoryId;
    /**
     * 平台品类id
     */
    @Excel(name = "平台品类id", width = 15)
    @ApiModelProperty(value = "平台品类id")
    private Integer capacityCategoryId;

    public Integer getCommonCategoryId() {
        return commonCategoryId;
    }

    public Integer getCapacityCategoryId() {
        return capacityCategoryId;
    }

    /**
     * Returns this for chaining, for example new
     * CapacityCategoryMap().setCommonCategoryId(1).setCapacityCategoryId(2).
     */
    public CapacityCategoryMap setCommonCategoryId(final Integer commonCategoryId) {
        this.commonCategoryId = commonCategoryId;
        return this;
    }

    public CapacityCategoryMap setCapacityCategoryId(final Integer capacityCategoryId) {
        this.capacityCategoryId = capacityCategoryId;
        return this;
    }

    @Override
    public String toString() {
        return "CapacityCategoryMap(commonCategoryId=" + this.getCommonCategoryId()
                + ", capacityCategoryId=" + this.getCapacityCategoryId() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CapacityCategoryMap)) return false;
        final CapacityCategoryMap other = (CapacityCategoryMap) o;
        // Defers to the other side's canEqual, so a subclass that narrows canEqual is not counted
        // equal to a plain instance.
        if (!other.canEqual((Object) this)) return false;
        final Object this$commonCategoryId = this.getCommonCategoryId();
        final Object other$commonCategoryId = other.getCommonCategoryId();
        // Two null ids count as equal. A null id against a non-null id does not.
        if (this$commonCategoryId == null ? other$commonCategoryId != null : !this$commonCategoryId.equals(other$commonCategoryId))
            return false;
        final Object this$capacityCategoryId = this.getCapacityCategoryId();
        final Object other$capacityCategoryId = other.getCapacityCategoryId();
        if (this$capacityCategoryId == null ? other$capacityCategoryId != null : !this$capacityCategoryId.equals(other$capacityCategoryId))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CapacityCategoryMap;
    }

    @Override
    public int hashCode() {
        // Folds both ids with multiplier 59, using 43 for null. Both null gives (1*59+43)*59+43 =
        // 6061. Ids 1 and 2 give (59+1)*59+2 = 3542, since an Integer hashes to its value.
        final int PRIME = 59;
        int result = 1;
        final Object $commonCategoryId = this.getCommonCategoryId();
        result = result * PRIME + ($commonCategoryId == null ? 43 : $commonCategoryId.hashCode());
        final Object $capacityCategoryId = this.getCapacityCategoryId();
        result = result * PRIME + ($capacityCategoryId == null ? 43 : $capacityCategoryId.hashCode());
        return result;
    }
}
