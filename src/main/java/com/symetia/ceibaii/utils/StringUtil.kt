/*
 * Blankness checks in which null, "", the literal text "null" and strings of only whitespace or
 * control characters all count as empty.
 */
package com.symetia.ceibaii.utils

object StringUtil {

    /**
     * 判断字符串非空
     */
    fun isNotEmpty(str: String?): Boolean {
        return !isEmpty(str)
    }

    /**
     * 判断字符串为空
     */
    fun isEmpty(str: String?): Boolean {
        return str == null
                || "" == str
                || "null" == str
                || str.trim { it <= ' ' }.isEmpty()
    }
}
