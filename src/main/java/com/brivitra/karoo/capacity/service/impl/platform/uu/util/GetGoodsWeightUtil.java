/*
 * Maps a weight in grams to the code of a goods-weight level, reading each level's bounds out of
 * the digits in its name. A name without "-" is an open upper limit. A name with "-" is an
 * inclusive range whose two ends are the digits on each side.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.util;

import com.brivitra.karoo.capacity.service.impl.platform.uu.response.GoodsWeight;

import java.util.LinkedList;
import java.util.List;

public class GetGoodsWeightUtil {


    /**
     * Walks the list in order and returns null for an empty list or when nothing matches. A range
     * match breaks out at once, while an upper-limit match only records the code and keeps
     * looking, so a later match overwrites it. A null weight throws NullPointerException on
     * unboxing.
     */
    public static String convert(List<GoodsWeight> goodsWeightList, Integer weight){
        String weightCode = null;

        for (GoodsWeight goodsWeight : goodsWeightList) {
            String name = goodsWeight.getName();
            // Floating division keeps fractions: 7500 g becomes 7.5 kg, which falls in 5-10.
            double kgWeight = weight/1000.0;
            //“X公斤以下”这类不带区间的等级
            if (!name.contains("-")){
                //获取数字
                String temp = getNumber(name);

                // getNumber returns "" for a name without digits, and parseInt then throws
                // NumberFormatException.
                int minWeight = Integer.parseInt(temp);
                // The test is strict, so exactly 5 kg misses "5公斤以下" and can only match the 5-10
                // range.
                if (kgWeight < minWeight){
                    weightCode = goodsWeight.getGoodsWeightCode();
                }
            }else{
                //截取字符串
                int index = name.indexOf("-");

                // The part before "-" gives the lower bound and the part after it gives the upper
                // bound, so "40-50公斤" yields 40 and 50.
                String leftTemp = name.substring(0, index);
                int left = Integer.parseInt(getNumber(leftTemp));
                String rightTemp = name.substring(index+1);
                int right = Integer.parseInt(getNumber(rightTemp));

                // Both ends are inclusive, so 10 kg fits both 5-10 and 10-15, and the earlier
                // entry in the list wins.
                if(kgWeight >= left && kgWeight <= right){
                    weightCode = goodsWeight.getGoodsWeightCode();
                    break;
                }
            }

        }

        return weightCode;
    }



    /**
     * 60000 g is 60 kg: it is not below 5 and lies in none of the ranges, so the first print is
     * null. The second print shows getNumber joining all the digits of a range name.
     */
    public static void main(String[] args) {

        List<GoodsWeight> goodsWeightList = new LinkedList<>();
        GoodsWeight goodsWeight = new GoodsWeight("38", "5公斤以下", "0");
        GoodsWeight goodsWeight1 = new GoodsWeight("37", "5-10公斤", "0");
        GoodsWeight goodsWeight2 = new GoodsWeight("36", "10-15公斤", "0");
        GoodsWeight goodsWeight3 = new GoodsWeight("35", "15-20公斤", "0");
        GoodsWeight goodsWeight4 = new GoodsWeight("34", "20-30公斤", "0");
        GoodsWeight goodsWeight5 = new GoodsWeight("33", "30-40公斤", "0");
        GoodsWeight goodsWeight6 = new GoodsWeight("32", "40-50公斤", "0");

        goodsWeightList.add(goodsWeight);
        goodsWeightList.add(goodsWeight1);
        goodsWeightList.add(goodsWeight2);
        goodsWeightList.add(goodsWeight3);
        goodsWeightList.add(goodsWeight4);
        goodsWeightList.add(goodsWeight5);
        goodsWeightList.add(goodsWeight6);

        String convert = convert(goodsWeightList, 60000);
        System.out.println(convert);

        System.out.println(getNumber("40-50公斤"));

    }

    /**
     * 获取字符串的数字
     * @param str
     * @return
     */
    public static String getNumber(String str){
        // Keeps every digit character and drops the rest, so digits on both sides of "-" run
        // together, and text without digits gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (Character.isDigit(c)){
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }

}
