package com.symetia.ceibaii.utils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

object UrlUtils {
    private const val ENCODE = "utf-8"
    /**
     * URL 编码
     * @param str the String to be encoded
     * @return the encoded String
     */
    fun getURLEncoderString(str: String?): String {
        // A null input gives an empty string rather than failing.
        if (str == null) return ""
        var result = ""
        try {
            // Spaces become "+", as in form encoding; on the unsupported-encoding path the result
            // stays "".
            result = URLEncoder.encode(str, ENCODE)
        } catch (e: UnsupportedEncodingException) {
             e.printStackTrace()
        }
        return result
    }

    /**
     * 对URL的key做编码
     */
    fun getKeyUrlEncodeString(str: String?): String {
        // "%" must be escaped before "=", otherwise the "%" in "%3D" would be escaped again;
        // "a=b%" becomes "a%3Db%25". A null input yields the text "null".
        return str?.replace("%", "%25")
            ?.replace("=", "%3D")
            .toString()
    }

    /**
     * URL 解码
     * @param str the String to be decoded
     * @return the decoded string
     */
    fun getURLDecoderString(str: String?): String {
        if (str == null) return ""
        var result = ""
        try {
            // "+" decodes to a space; malformed escapes raise IllegalArgumentException to the
            // caller.
            result = URLDecoder.decode(str, ENCODE)
        } catch (e: UnsupportedEncodingException) {
             e.printStackTrace()
        }
        return result
    }
}
