/*
 * Two independent string helpers. atoi parses a leading signed integer and clamps it to the int
 * range. naturalSort is a comparator that orders runs of digits by numeric value and all other
 * characters by char code.
 */
package com.renbevel.ihi.comm.utils;

import java.math.BigInteger;

public class SortUtil {
    public static int atoi(String nptr) {
        int sign = 1, i = 0;
        // A double accumulator lets digits beyond the int range be counted without wrapping, so
        // the clamp below can detect overflow; "99999999999" returns Integer.MAX_VALUE.
        double base = 0;
        if (null == nptr || nptr.length() == 0) {
            return 0;
        }
        int lenth = nptr.length();
        //丢弃无用的前导空格
        while (nptr.charAt(i) == ' ') {
            i++;
        }
        //标记正负号
        if (nptr.charAt(i) == '+') {
            i++;
        } else if (nptr.charAt(i) == '-') {
            sign = -1;
            i++;
        }
        while (i < lenth) {
            //判断是否是数字
            if (nptr.charAt(i) >= '0' && nptr.charAt(i) <= '9') {
                //数字越界问题,以及进位，取出一个数字
                int num = (nptr.charAt(i) + 0 - '0');
                base = base * 10 + num;
                i++;
            } else {
                break;
            }
        }
        //根据正负号确定数字
        base = base * sign;
        //判断是否越界。
        if (base > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (base < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) base;
    }

    // 自然排序
    public static int naturalSort(String a, String b) {
        int min = Math.min(a.length(), b.length());
        int i = 0, j = 0;
        // Both indexes are bounded by the shorter length; a digit run can carry an index past it,
        // which also ends the loop.
        while (i < min && j < min) {
            if ('0' <= a.charAt(i) && a.charAt(i) <= '9' && '0' <= b.charAt(j) && b.charAt(j) <= '9') {
                String numa = "";
                String numb = "";
                while (i < a.length() && '0' <= a.charAt(i) && a.charAt(i) <= '9') {// 中间的0 需要继续记录
                    numa += a.charAt(i);
                    i++;
                }

                while (j < b.length() && '0' <= b.charAt(j) && b.charAt(j) <= '9') {
                    numb += b.charAt(j);
                    j++;
                }
                // 数字比较
                int cmp = new BigInteger(numa).compareTo(new BigInteger(numb));
                if (cmp == 0) {
                    if (numa.length() < numb.length()) {
                        return 1;
                    } else if (numa.length() > numb.length()) {
                        return -1;
                    }
                } else {
                    if (cmp > 0) {
                        return 1;
                    }
                    return -1;
                }
            } else if (a.charAt(i) == b.charAt(j)) {
                i++;
                j++;
            } else if (a.charAt(i) > b.charAt(j)) {// 字符串比较
                return 1;
            } else {
                return -1;
            }
        }
        // This is reached when the shorter string runs out with no difference found. Equal lengths
        // give 0.
        if (a.length() > b.length()) {// 都相等时的长度比较
            return 1;
        }
        return a.length() == b.length() ? 0 : -1;
    }
}
