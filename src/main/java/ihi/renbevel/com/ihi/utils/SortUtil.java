/*
 * Integer parsing in the style of C atoi, and natural-order comparison of strings that contain
 * numbers.
 */
package ihi.renbevel.com.ihi.utils;

import java.math.BigInteger;

public class SortUtil {
    /**
     * Skips leading spaces, reads an optional sign and then digits up to the first non-digit, and
     * clamps the result to the int range; null or empty gives 0. Example: " -42abc" gives -42 and
     * "99999999999" gives 2147483647.
     */
    public static int atoi(String num) {
        int temp = 0;
        if (num == null || num.length() == 0)
            return 0;
        int len = num.length();

        // Accumulates in a double so values past the int range can be detected and clamped rather
        // than wrapping.
        double res = 0;
        int i = 0;
        int sign = 1;

        while (i < len && num.charAt(i) == ' ')
            i++;

        if (i < len && num.charAt(i) == '+') {
            sign = 1;
            i++;
        } else if (i < len && num.charAt(i) == '-') {
            sign = -1;
            i++;
        }

        while (i < len) {
            temp = (num.charAt(i) - '0');
            if (temp < 0 || temp > 9)
                break;
            res = (res * 10) + temp;
            i++;
        }

        res = sign * res;
        if (res > Integer.MAX_VALUE)
            res = Integer.MAX_VALUE;
        else if (res < Integer.MIN_VALUE)
            res = Integer.MIN_VALUE;

        return (int) res;

    }


    /**
     * Compares digit runs by numeric value, so "a9" sorts before "a10". For equal values, the run
     * with more leading zeros sorts first, e.g. "a007" before "a7". Equal strings give 0.
     */
    public static int naturalSort(String a, String b) {
        int minLength = 0;
        minLength = Math.min(a.length(), b.length());
        int i1 = 0;
        int b1 = 0;


        // Non-digits advance both indexes together, but digit runs can differ in length, so the
        // indexes can drift apart. The loop stops when either reaches the shorter string's length,
        // and null arguments throw NullPointerException.
        while (i1 < minLength && b1 < minLength) {
            // If either current character is not a digit, the two are compared as plain chars.
            // Example: "a" against "1" returns 1, because 'a' sorts after '1'.
            if (a.charAt(i1) > '9' || a.charAt(i1) < '0' || b.charAt(b1) > '9' || b.charAt(b1) < '0') {
                if (a.charAt(i1) == b.charAt(b1)) {
                    i1++;
                    b1++;
                } else {
                    if (a.charAt(i1) > b.charAt(b1))
                        return 1;
                    else
                        return -1;
                }
            } else {
                String numStringA = "";
                String numStringB = "";

                // Each digit run is read to its end, which may go past minLength.
                while (i1 < a.length() && a.charAt(i1) <= '9' && a.charAt(i1) >= '0')
                    numStringA += a.charAt(i1++);

                while (b1 < b.length() && b.charAt(b1) <= '9' && b.charAt(b1) >= '0')
                    numStringB += b.charAt(b1++);

                // BigInteger lets digit runs of any length compare without overflow.
                int cmp = new BigInteger(numStringA).compareTo(new BigInteger(numStringB));

                if (cmp == 0) {
                    if (numStringA.length() < numStringB.length())
                        return 1;
                    else if (numStringA.length() > numStringB.length())
                        return -1;
                } else if (cmp > 0)
                    return 1;
                else
                    return -1;

            }
        }
        // When the shorter string is used up, the longer one sorts after it. Equal lengths give
        // 0.
        if (a.length() > b.length())
            return 1;
        else
            return a.length() == b.length() ? 0 : -1;
    }
}
