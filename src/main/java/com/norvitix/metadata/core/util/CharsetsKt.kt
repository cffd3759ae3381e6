/*
 * Shortcut properties on the fleeksoft Charsets object that look up GBK, GB18030 and UTF-16
 * charsets by name, plus a UTF_8 alias.
 */
package com.norvitix.metadata.core.util

import com.fleeksoft.charset.Charsets
import java.nio.charset.Charset

val Charsets.GBK: Charset
    get() = this.forName("GBK")

val Charsets.GB18030: Charset
    get() = this.forName("GB18030")

val Charsets.UTF_16BE: Charset
    get() = this.forName("UTF_16BE")

val Charsets.UTF16LE: Charset
    get() = this.forName("UTF_16LE")

val Charsets.UTF_8: Charset
    get() = this.UTF8
