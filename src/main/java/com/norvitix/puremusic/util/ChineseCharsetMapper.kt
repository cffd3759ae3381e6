/*
 * Rewrites charset names for users whose language list has an entry containing "zh" or "ZH";
 * otherwise, or with a null list, it returns the name unchanged, and it never returns null.
 */
package com.norvitix.puremusic.util

class ChineseCharsetMapper(
    private val userLanguages: List<String>?
) : CharsetNameMapper {

    override fun mapCharsetName(charsetName: String): String? {
        return userLanguages?.let {
            // Only the first Chinese entry decides. Names whose uppercase form contains UTF, GB,
            // ISO-8859 or BIG are kept; any other, e.g. "windows-1252", becomes "GBK".
            for (lang in it) {
                // 如果系统是中文
                if (lang.contains("zh") || lang.contains("ZH")) {
                    // 检查是否为 UTF / GB / ISO-8859 / BIG5 类编码
                    val upperCaseCharsetName = charsetName.uppercase()
                    if (upperCaseCharsetName.contains("UTF") ||
                        upperCaseCharsetName.contains("GB") ||
                        upperCaseCharsetName.contains("ISO-8859") ||
                        upperCaseCharsetName.contains("BIG")
                    ) {
                        // 已是可识别的编码，不修改
                        return charsetName
                    } else {
                        // 其他编码，使用 GBK
                        return "GBK"
                    }
                }
            }
            charsetName
        } ?: charsetName
    }
}
