/*
 * Holds one text cell of a printed line. It keeps the raw value, the bold, enlarged and line-break
 * flags with a tag string for each, and an optional replacement for padding spaces with its own
 * bold and enlarged flags. It also has two lists for wrapped rows and rows that need space
 * padding. Lombok generates accessors, equals, hashCode, toString and a no-argument constructor.
 * The constructors below differ only in which of these groups they fill.
 */
package com.brivitra.karoo.device.service.sal.impl;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Column {

    /**
     * 修改文字，文字位置 [1,3]
     */
    private Integer position;

    /**
     * 空格数与字符替换
     */
    private String spaceReplaced;

    /**
     * 是否修改文字，文字为空格替换值 是加粗
     */
    private Boolean izSpaceRepBold;

    /**
     * 是否修改文字，文字为空格替换值 是放大
     */
    private Boolean izSpaceRepBig;

    /**
     * 原始字符值
     */
    private String originalValue;

    /**
     * 是否加粗
     */
    private Boolean izBold;

    /**
     * 加粗标签
     */
    private String boldTag;

    /**
     * 是否放大
     */
    private Boolean izBig;

    /**
     * 放大标签
     */
    private String bigTag;

    /**
     * 是否换行
     */
    private Boolean izL;

    /**
     * 是否换行标签
     */
    private String lTag;

    /**
     * 数组填充换行的数据
     */
    private List<String> formRowList;

    /**
     * 空格不够，需要填充的数据
     */
    private List<String> formRowNeedSpaceList;

    /**
     * Plain cell. Position defaults to -1, outside the documented [1,3] range, and the line-break
     * and space-replacement fields stay null.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, String originalValue){
        this.izBold = izBold;
        this.izBig = izBig;
        this.bigTag = bigTag;
        this.boldTag = boldTag;
        this.originalValue = originalValue;
        this.position = -1;
    }

    /**
     * Adds the line-break flag and tag. Position is still -1 and the space-replacement fields stay
     * null.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, Boolean izL, String lTag,String originalValue){
        this.izBold = izBold;
        this.izBig = izBig;
        this.bigTag = bigTag;
        this.boldTag = boldTag;
        this.originalValue = originalValue;
        this.izL = izL;
        this.lTag = lTag;
        this.position = -1;
    }

    /**
     * Like the previous constructor but with an explicit position, stored as given without a range
     * check.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, Boolean izL, String lTag,String originalValue,Integer position){
        this.izBold = izBold;
        this.izBig = izBig;
        this.bigTag = bigTag;
        this.boldTag = boldTag;
        this.originalValue = originalValue;
        this.position = position;
        this.izL = izL;
        this.lTag = lTag;
    }

    /**
     * Explicit position without line-break data, so izL and lTag stay null.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, String originalValue,Integer position){
        this.izBold = izBold;
        this.izBig = izBig;
        this.bigTag = bigTag;
        this.boldTag = boldTag;
        this.originalValue = originalValue;
        this.position = position;
    }

    /**
     * Adds a space replacement with its own flags. The trailing arguments are big before bold, the
     * reverse of the leading izBold/izBig order. Line-break fields stay null.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, String originalValue,Integer position,String spaceReplaced,Boolean izSpaceRepBig,Boolean izSpaceRepBold){
        this.izBold = izBold;
        this.izBig = izBig;
        this.bigTag = bigTag;
        this.boldTag = boldTag;
        this.originalValue = originalValue;
        this.position = position;
        this.spaceReplaced = spaceReplaced;
        this.izSpaceRepBig = izSpaceRepBig;
        this.izSpaceRepBold = izSpaceRepBold;
    }

    /**
     * Fills every field except the two row lists, which only the setters set.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, Boolean izL, String lTag,String originalValue,Integer position,String spaceReplaced,Boolean izSpaceRepBig,Boolean izSpaceRepBold){
        this.izBold = izBold;
        this.izBig = izBig;
        this.bigTag = bigTag;
        this.boldTag = boldTag;
        this.izL = izL;
        this.lTag = lTag;
        this.originalValue = originalValue;
        this.position = position;
        this.spaceReplaced = spaceReplaced;
        this.izSpaceRepBig = izSpaceRepBig;
        this.izSpaceRepBold = izSpaceRepBold;
    }



}
