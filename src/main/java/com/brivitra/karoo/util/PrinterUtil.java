/*
 * Lays out printer text as fixed-width columns, measuring each character by its GBK byte length:
 * one byte counts as narrow, more as wide, and big text doubles both widths. createRow picks the
 * column widths, createColum wraps each column's original value into rows plus the padding each
 * row needs, and dispatch joins the columns line by line with a terminator chosen by printer
 * model. The alignment helpers wrap each row in the column's big, bold and L tags and place its
 * padding after it, before it or on both sides. Columns with fewer rows are filled with blanks as
 * wide as their first row.
 */
package com.brivitra.karoo.util;

import com.brivitra.karoo.contants.PrinterModelEnum;
import com.brivitra.karoo.device.service.sal.impl.Column;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.beans.BeanUtils;

@Data
public class PrinterUtil {

    /**
     * Sums the printed width of a string: each character whose GBK encoding is one byte adds the
     * narrow width, and any other character adds the wide width. For example, "a中" with widths 1
     * and 2 gives 3, and with the big-text widths 2 and 4 gives 6. An empty string gives 0.
     */
    public static Integer computeUsedByte(String rowEnd, Integer dynamicENUsedByte, Integer dynamicCNUsedByte) {
        Integer usedByte = 0;
        String[] split = rowEnd.split("");
        for (int i = 0; i < rowEnd.length(); i++) {
            try {
                if (split[i].getBytes("GBK").length == split[i].length()) {
                    usedByte = usedByte + dynamicENUsedByte;
                } else {
                    usedByte = usedByte + dynamicCNUsedByte;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return usedByte;
    }

    /**
     * Returns remain spaces; zero or a negative count yields an empty string.
     */
    public static String createNeedSpace(Integer remain) {
        String rowEnd = "";
        for (int i = 0; i < remain; i++) {
            rowEnd = rowEnd + " ";
        }
        return rowEnd;
    }

    /**
     * Column widths and gaps always add up to 32 bytes: one column of 32; two columns of 23 and 4
     * with a five-space gap (23+5+4); or three of 20, 4 and 5 with gaps of one and two spaces
     * (20+1+4+2+5). columnEnters must hold at least columnNum entries, and any columnNum other
     * than 1, 2 or 3 returns an empty string.
     */
    public static String createRow(Integer columnNum, List<Column> columnEnters ,Integer model) {
        String result = "";
        List<String> columnList = new ArrayList<>();
        List<Column> columns = new ArrayList<>();
        for (int i = 0; i < columnEnters.size(); i++) {
            columnList.add(columnEnters.get(i).getOriginalValue());
        }
        List<String> columnGaps = new ArrayList<>();
        if (1 == columnNum) {
            Column firstColumn = createColum(32, columnEnters.get(0));
            columns.add(firstColumn);
            columnGaps.add("");
            result = dispatch(model, columns, columnGaps);
        }

        if (2 == columnNum) {
            Column firstColumn = createColum(23, columnEnters.get(0));
            Column secondColumn = createColum(4, columnEnters.get(1));
            columnGaps.add("     ");
            // The joiner appends each column's gap after it; the last gap is empty, so the line
            // ends at the width limit.
            columnGaps.add("");
            columns.add(firstColumn);
            columns.add(secondColumn);

            result = dispatch(model, columns, columnGaps);
        }

        if (3 == columnNum) {
            Column firstColumn = createColum(20, columnEnters.get(0));
            Column secondColumn = createColum(4, columnEnters.get(1));
            Column thirdColumn = createColum(5, columnEnters.get(2));
            columnGaps.add(" ");
            columnGaps.add("  ");
            columnGaps.add("");
            columns.add(firstColumn);
            columns.add(secondColumn);
            columns.add(thirdColumn);
            result = dispatch(model, columns, columnGaps);
        }
        return result;
    }

    /**
     * Models YLY_K6 and YLY_K4 get lines ending in a newline, and every other model gets lines
     * ending in <BR>. The two joiners are otherwise the same.
     */
    private static String dispatch(Integer model,List<Column> columns, List<String> columnGaps) {
        if(model.equals(PrinterModelEnum.YLY_K6.value) || model.equals(PrinterModelEnum.YLY_K4.value)){
          return  YlycontactColumnToRow(columns,columnGaps);
        }else {
           return  contactColumnToRow(columns,columnGaps);
        }
    }

    /**
     * The output has as many lines as the tallest column. Line i holds row i of every column, each
     * followed by its gap. A column's position of -1 aligns it left, 1 aligns it right, and any
     * other value centers it.
     */
    public static String contactColumnToRow(List<Column> columns, List<String> columnGaps) {
        String result = "";
        int max = 0;
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            Column column = columns.get(i);
            List<String> formRowList = column.getFormRowList();
            if (max < formRowList.size()) {
                max = formRowList.size();
            }
        }
        for (int i = 0; i < max; i++) {
            for (int j = 0; j < size; j++) {
                if (i < columns.get(j).getFormRowList().size()) {
                    if (-1 == columns.get(j).getPosition()) {
                        result = result + getLeftFormatResult(columns.get(j), i);
                    } else if (1 == columns.get(j).getPosition()) {
                        result = result + getRightFormatResult(columns.get(j), i);
                    } else {
                        result = result + getCenterFormatResult(columns.get(j), i);
                    }

                } else {
                    // A column that has run out of rows is filled with blanks as wide as its first
                    // row plus that row's padding. With width 4, first row "ab中" and no padding,
                    // this gives four spaces. For big text the first row is counted twice, giving
                    // eight spaces, which matches its doubled width.
                    String str = columns.get(j).getFormRowList().get(0) + columns.get(j).getFormRowNeedSpaceList().get(0);

                    //大字占双倍宽度，首行文字再算一遍
                    String s = replaceAll(columns.get(j).getIzBig() ? columns.get(j).getFormRowList().get(0) + str : str);
                    System.out.println(s);
                    result = result + s;
                }
                // The gap is added after filler too, so later columns keep their offsets.
                result = result + columnGaps.get(j);
            }
            result = result + "<BR>";
        }
        return result;
    }

    /**
     * Uses the same row joining as contactColumnToRow, but each line ends with a newline instead
     * of <BR>.
     */
    public static String YlycontactColumnToRow(List<Column> columns, List<String> columnGaps) {
        String result = "";
        int max = 0;
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            Column column = columns.get(i);
            List<String> formRowList = column.getFormRowList();
            if (max < formRowList.size()) {
                max = formRowList.size();
            }
        }
        for (int i = 0; i < max; i++) {
            for (int j = 0; j < size; j++) {
                if (i < columns.get(j).getFormRowList().size()) {
                    if (-1 == columns.get(j).getPosition()) {
                        result = result + getLeftFormatResult(columns.get(j), i);
                    } else if (1 == columns.get(j).getPosition()) {
                        result = result + getRightFormatResult(columns.get(j), i);
                    } else {
                        result = result + getCenterFormatResult(columns.get(j), i);
                    }

                } else {
                    String str = columns.get(j).getFormRowList().get(0) + columns.get(j).getFormRowNeedSpaceList().get(0);

                    //大字占双倍宽度，首行文字再算一遍
                    String s = replaceAll(columns.get(j).getIzBig() ? columns.get(j).getFormRowList().get(0) + str : str);
                    System.out.println(s);
                    result = result + s;
                }
                result = result + columnGaps.get(j);
            }
            result = result + "\n";
        }
        return result;
    }

    /**
     * Turns a string into plain spaces of the same GBK width: one space for each single-byte
     * character and two for each wider one, so "a中" becomes three spaces. It does not double big
     * text itself; the caller does that by repeating the text.
     */
    private static String replaceAll(String str) {
        String s = "";
        String[] split = str.split("");
        for (int p = 0; p < str.length(); p++) {
            try {
                if (split[p].getBytes("GBK").length == split[p].length()) {
                    s = s + " ";
                } else {
                    s = s + "  ";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return s;
    }
    /**
     * 居中
     *
     * @param column
     * @param rowIn
     * @return
     */
    private static String getCenterFormatResult(Column column, Integer rowIn) {
        String result = "";
        String bigTag = column.getBigTag();
        String boldTag = column.getBoldTag();
        String lTag = column.getLTag();
        // Splits this row's padding in two, and the left side gets the smaller share: five spaces
        // give two on the left and three on the right.
        String columnFormatRowNeedSpace = column.getFormRowNeedSpaceList().get(rowIn);
        Integer length = columnFormatRowNeedSpace.length();
        String leftSpace = columnFormatRowNeedSpace.substring(0, length / 2);
        String rightSpace = columnFormatRowNeedSpace.substring(length / 2, length);
        // Padding spaces are replaced by the column's spaceReplaced string. When IzSpaceRepBig or
        // IzSpaceRepBold is set, the padding itself is wrapped in the big or bold tag. Each tag
        // holds an opening part and a closing part separated by 王, used as index 0 and index 1.
        leftSpace = leftSpace.replaceAll("[ ]", column.getSpaceReplaced());
        if (column.getIzSpaceRepBig()) {
            leftSpace = bigTag.split("王")[0] + leftSpace + bigTag.split("王")[1];
        }
        if (column.getIzSpaceRepBold()) {
            leftSpace = boldTag.split("王")[0] + leftSpace + boldTag.split("王")[1];
        }
        result = result + leftSpace;
        // Opening tags go in the order big, bold, L, and the closing tags follow the text in that
        // same order. A null IzL counts as false.
        if (column.getIzBig()) {
            result = result + bigTag.split("王")[0];
        }
        if (column.getIzBold()) {
            result = result + boldTag.split("王")[0];
        }
        if (null != column.getIzL() && column.getIzL()) {
            result = result + lTag.split("王")[0];
        }
        result = result + column.getFormRowList().get(rowIn);
        if (column.getIzBig()) {
            result = result + bigTag.split("王")[1];
        }
        if (column.getIzBold()) {
            result = result + boldTag.split("王")[1];
        }
        if (null != column.getIzL() && column.getIzL()) {
            result = result + lTag.split("王")[1];
        }
        // The right half gets the same replacement and wrapping as the left half.
        rightSpace = rightSpace.replaceAll(".", column.getSpaceReplaced());
        if (column.getIzSpaceRepBig()) {
            rightSpace = bigTag.split("王")[0] + rightSpace + bigTag.split("王")[1];
        }
        if (column.getIzSpaceRepBold()) {
            rightSpace = boldTag.split("王")[0] + rightSpace + boldTag.split("王")[1];
        }
        result = result + rightSpace;
        return result;
    }

    /**
     * 右对齐
     *
     * @param column
     * @param rowIn
     * @return
     */
    private static String getRightFormatResult(Column column, Integer rowIn) {
        String result = "";
        String bigTag = column.getBigTag();
        String boldTag = column.getBoldTag();
        String lTag = column.getLTag();
        // For right alignment the row's padding comes before the tagged text, as plain spaces with
        // no replacement or tag wrapping.
        result = result + column.getFormRowNeedSpaceList().get(rowIn);
        if (column.getIzBig()) {
            result = result + bigTag.split("王")[0];
        }
        if (column.getIzBold()) {
            result = result + boldTag.split("王")[0];
        }
        if (null != column.getIzL() && column.getIzL()) {
            result = result + lTag.split("王")[0];
        }
        result = result + column.getFormRowList().get(rowIn);
        if (column.getIzBig()) {
            result = result + bigTag.split("王")[1];
        }
        if (column.getIzBold()) {
            result = result + boldTag.split("王")[1];
        }
        if (null != column.getIzL() && column.getIzL()) {
            result = result + lTag.split("王")[1];
        }
        return result;
    }

    /**
     * 左对齐
     *
     * @param column
     * @param rowIn
     * @return
     */
    private static String getLeftFormatResult(Column column, Integer rowIn) {
        String result = "";
        String bigTag = column.getBigTag();
        String boldTag = column.getBoldTag();
        String lTag = column.getLTag();


        if (column.getIzBig()) {
            result = result + bigTag.split("王")[0];
        }
        if (column.getIzBold()) {
            result = result + boldTag.split("王")[0];
        }
        if (null != column.getIzL() && column.getIzL()) {
            result = result + lTag.split("王")[0];
        }
        result = result + column.getFormRowList().get(rowIn);
        if (column.getIzBig()) {
            result = result + bigTag.split("王")[1];
        }
        if (column.getIzBold()) {
            result = result + boldTag.split("王")[1];
        }
        if (null != column.getIzL() && column.getIzL()) {
            result = result + lTag.split("王")[1];
        }
        // Plain padding after the tagged text keeps the column left aligned.
        result = result + column.getFormRowNeedSpaceList().get(rowIn);


        return result;
    }

    /**
     * Splits the column's original value into rows of at most expectedByte bytes
     * (GBK width, doubled for big text) and records the padding spaces each row needs.
     *
     * @return
     */
    public static Column createColum(Integer expectedByte, Column columnEnter) {
        // Widths are counted in units of 1 (narrow) and 2 (wide); big text doubles them to 2 and
        // 4, so the same expectedByte holds half as many big characters.
        Integer dynamicENUsedByte = 1;
        Integer dynamicCNUsedByte = 2;
        if (columnEnter.getIzBig()) {
            dynamicENUsedByte = dynamicENUsedByte * 2;
            dynamicCNUsedByte = dynamicCNUsedByte * 2;
        }
        String columnString = columnEnter.getOriginalValue();
        Column column = new Column();
        List<String> rowList = new ArrayList<>();
        List<String> rowNeedSpace = new ArrayList<>();
        String[] split = columnString.split("");
        Integer usedByte = 0;
        String str = "";
        // A row is closed only when a later character arrives, which is why the final row is added
        // after the loop. With expectedByte 4, "ab中c" gives row "ab中" with no padding and row "c"
        // with three spaces.
        for (int i = 0; i < columnString.length(); i++) {
            //控制行边界
            if (usedByte.intValue() == expectedByte.intValue()) {
                rowList.add(str);
                rowNeedSpace.add(createNeedSpace(expectedByte - usedByte));
                str = "";
                usedByte = 0;
            } else if (usedByte == expectedByte + 1) {
                //中文当换行的时候要考虑拦腰截断情况

                String substring = str.substring(0, str.length() - 1);
                rowList.add(substring);
                rowNeedSpace.add(createNeedSpace(expectedByte - usedByte + dynamicCNUsedByte));
                str = str.substring(str.length() - 1, str.length());
                usedByte = 2;
            }

            try {
                // 控制字节
                if (split[i].getBytes("GBK").length == split[i].length())//判断是否为英文
                {
                    usedByte = usedByte + dynamicENUsedByte;
                    str = str + split[i];
                } else {
                    usedByte = usedByte + dynamicCNUsedByte;
                    str = str + split[i];
                }

                //中文当换行的时候要考虑拦腰截断情况
                if (expectedByte < usedByte) {
                    String substring = str.substring(0, str.length() - 1);
                    String carried = str.substring(str.length() - 1, str.length());
                    Integer carriedByte = computeUsedByte(carried, dynamicENUsedByte, dynamicCNUsedByte);
                    rowList.add(substring);
                    rowNeedSpace.add(createNeedSpace(expectedByte - usedByte + carriedByte));
                    str = carried;
                    usedByte = carriedByte;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        // The last row is always added, so an empty value still yields one empty row padded with
        // expectedByte spaces.
        rowList.add(str);
        //计算最后一行需要用的空格
        String rowEnd = rowList.get(rowList.size() - 1);
        usedByte = computeUsedByte(rowEnd, dynamicENUsedByte, dynamicCNUsedByte);
        // The last row's padding is computed from its own text rather than from the running count.
        rowNeedSpace.add(createNeedSpace(expectedByte - usedByte));
        // columnEnter 转换为column
        BeanUtils.copyProperties(columnEnter, column);
        column.setFormRowList(rowList);
        column.setFormRowNeedSpaceList(rowNeedSpace);
        return column;
    }
}
