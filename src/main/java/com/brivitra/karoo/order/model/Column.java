/*
 * Holds one column of a printer instruction row. It carries the raw text and the flags and tag
 * strings for bold, enlarged and left-aligned output. It also keeps a space-padded variant, with
 * its own bold and enlarge flags, for text that mixes Chinese and English. Lombok generates the
 * accessors and a no-arg constructor. The overloaded constructors differ only in which fields they
 * fill, and any field a constructor skips stays null.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 打印机指令集内的某一列的提供的所有信息
 *
 */
@Data
@NoArgsConstructor
public class Column {

    /**
     * 第几列，从0开始
     */
    private Integer position;

    /**
     * 因为含有中英文而需要补空格，该字段为补完后的内容
     */
    private String spaceReplaced;

    /**
     * 是否需要空格(中英文空格的补充)，并且加粗
     */
    private Boolean izSpaceRepBold;

    /**
     * 是否需要空格(中英文空格的补充)，并且分离加大
     */
    private Boolean izSpaceRepBig;

    /**
     * 原始需要打印的内容
     */
    private String originalValue;

    /**
     * 是否需要粗体
     */
    private Boolean izBold;

    /**
     * 粗体标签
     */
    private String boldTag;

    /**
     * 是否需要分离加大
     */
    private Boolean izBig;

    /**
     * 分离加大标签
     */
    private String bigTag;

    /**
     * 是否需要左对齐
     */
    private Boolean izL;

    /**
     * 左对齐标签
     */
    private String lTag;

    /**
     * 最终获得
     */
    private List<String> formRowList;

    /**
     * Companion to formRowList. No constructor sets either list, so both stay null until a
     * generated setter fills them.
     */
    private List<String> formRowNeedSpaceList;

    /**
     * Basic form with no alignment, so izL and lTag stay null.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, String originalValue) {

        this.izBold = izBold;
        this.izBig = izBig;
        this.bigTag = bigTag;
        this.boldTag = boldTag;
        this.originalValue = originalValue;
        // With no explicit position the column gets -1, outside the zero-based range, rather than
        // null.
        this.position = -1;
    }

    /**
     * Adds left alignment to the five-argument form; position still defaults to -1.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, Boolean izL, String lTag, String originalValue) {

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
     * Same fields as the seven-argument form, but it takes the position instead of defaulting to
     * -1.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag,Boolean izL, String lTag,String originalValue, Integer position) {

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
     * Explicit position without alignment, so izL and lTag stay null.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, String originalValue, Integer position) {
        this.izBold = izBold;
        this.izBig = izBig;
        this.bigTag = bigTag;
        this.boldTag = boldTag;
        this.originalValue = originalValue;
        this.position = position;
    }

    /**
     * Also carries the padded text and its enlarge and bold flags; the alignment fields stay null.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, String originalValue,
                  Integer position, String spaceReplaced, Boolean izSpaceRepBig, Boolean izSpaceRepBold) {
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
     * Sets every field except the two row lists.
     */
    public Column(Boolean izBold, String boldTag, Boolean izBig, String bigTag, Boolean izL, String lTag, String originalValue,
                  Integer position, String spaceReplaced, Boolean izSpaceRepBig, Boolean izSpaceRepBold) {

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
