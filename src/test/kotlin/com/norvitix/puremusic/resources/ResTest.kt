/*
 * Uses reflection to enumerate every generated Res string, plural and drawable accessor, then
 * checks each resource item against the bytes it points to. String and plural records must be one
 * whole newline-delimited line that starts with type and key, strings must resolve to non-blank
 * text in English and zh-CN, and drawables must be non-empty class-path files. Library-internal
 * members are reached through their JVM names, such as getItems$library. A second test checks
 * plural selection for songCount.
 */
package com.norvitix.puremusic.resources

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.songCount
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.Resource
import org.jetbrains.compose.resources.ResourceEnvironment
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.ScriptQualifier
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ThemeQualifier
import org.jetbrains.compose.resources.getPluralString
import org.jetbrains.compose.resources.getString
import java.io.File
import java.lang.reflect.Modifier
import java.util.Base64
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/**
 * Reads every accessor of the one [Res] through the resources library: each string record sits at
 * its accessor's offset and size, and resolves to text in English and in zh-CN; each drawable file
 * is on the class path.
 */
@OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)
class ResTest {

    /**
     * Two environments, built once per test instance, share the light theme and XXHDPI density and
     * differ only in language and region.
     */
    private val english = env("en", "US")
    private val chinese = env("zh", "CN")

    // the constructor is internal to the library (JVM-public), so it is reached by reflection
    private fun env(language: String, region: String) = ResourceEnvironment::class.java.constructors.single { it.parameterCount == 5 }
        .newInstance(LanguageQualifier(language), ScriptQualifier(""), RegionQualifier(region), ThemeQualifier.LIGHT, DensityQualifier.XXHDPI)
        as ResourceEnvironment

    /** Every `val Res.string/plurals/drawable.x` getter in the accessors' package, invoked. */
    private fun accessors(): List<Resource> {
        // Only getters whose single parameter is one of these receiver objects count as accessors.
        val receivers = listOf(Res.string::class.java, Res.plurals::class.java, Res.drawable::class.java)
        // The accessors' package directory inside the compiled classes location; the classes must
        // be a directory rather than a jar, since listFiles otherwise returns null and the !!
        // throws.
        val dir = File(Res::class.java.protectionDomain.codeSource.location.toURI())
            .resolve(Res::class.java.packageName.replace('.', '/'))
        return dir.listFiles { f -> f.name.endsWith(".class") }!!.sortedBy { it.name }
            .map { Class.forName(Res::class.java.packageName + "." + it.name.removeSuffix(".class")) }
            .flatMap { c -> c.declaredMethods.filter { Modifier.isStatic(it.modifiers) && Modifier.isPublic(it.modifiers) && it.parameterTypes.size == 1 && it.parameterTypes[0] in receivers && Resource::class.java.isAssignableFrom(it.returnType) } }
            .map { m -> m.invoke(null, m.parameterTypes[0].getField("INSTANCE").get(null)) as Resource }
    }

    private fun items(r: Resource): List<ResourceItem> =
        (Resource::class.java.getMethod("getItems\$library").invoke(r) as Set<*>).map { it as ResourceItem }

    private fun field(item: ResourceItem, name: String): Any = ResourceItem::class.java.getMethod("get$name\$library").invoke(item)

    private fun bytes(path: String): ByteArray =
        assertNotNull(Res::class.java.classLoader.getResourceAsStream(path), "missing $path").use { it.readBytes() }

    /** Null when the bytes at the item's offset are exactly one whole `type|key|...` line, else what is wrong. */
    private fun recordProblem(type: String, key: String, item: ResourceItem): String? {
        val data = bytes(field(item, "Path") as String)
        val offset = (field(item, "Offset") as Long).toInt()
        val size = (field(item, "Size") as Long).toInt()
        // The offset must leave room for a newline byte before it, and offset+size must still
        // index a byte after the record, since both are read below; for example, offset 10 and
        // size 5 need bytes 9 and 15 inside the file.
        if (offset < 1 || offset + size >= data.size) return "$key: $offset+$size is outside the file"
        val line = String(data, offset, size, Charsets.UTF_8)
        return when {
            // Both neighbouring bytes must be newlines, so a record read one byte off, or with a
            // wrong size, is caught.
            data[offset - 1] != '\n'.code.toByte() || data[offset + size] != '\n'.code.toByte() -> "$key: not a whole line at $offset: $line"
            !line.startsWith("$type|$key|") -> "$key: record at $offset is $line"
            else -> null
        }
    }

    @Test
    fun everyAccessorReadsItsRecord() = runBlocking<Unit> {
        val all = accessors()
        val strings = all.filterIsInstance<StringResource>()
        // The lower bound catches a scan that silently finds few or no accessors.
        assertTrue(strings.size > 700, "found ${strings.size} string accessors")
        val problems = mutableListOf<String>()
        for (s in strings) {
            val bad = items(s).mapNotNull { recordProblem("string", s.key, it) }
            problems += bad
            // Texts are resolved only for records that passed, so a bad offset is reported once
            // rather than again as a decode failure.
            if (bad.isEmpty()) for (e in listOf(english, chinese)) {
                if (getString(e, s).isBlank()) problems += "${s.key}: blank text"
            }
        }
        all.filterIsInstance<PluralStringResource>().forEach { p ->
            items(p).forEach { item -> recordProblem("plurals", p.key, item)?.let(problems::add) }
        }
        all.filterIsInstance<DrawableResource>().forEach { d ->
            items(d).forEach { item -> if (bytes(field(item, "Path") as String).isEmpty()) problems += "empty ${field(item, "Path")}" }
        }
        // records of keys that no accessor exposes are in the same files: every line must decode too
        strings.flatMap { items(it) }.map { field(it, "Path") as String }.distinct().forEach { path ->
            val lines = String(bytes(path), Charsets.UTF_8).removeSuffix("\n").split('\n')
            if (lines.first() != "version:0") problems += "$path: no version line"
            lines.drop(1).filter { it.startsWith("string|") }.forEach { line ->
                if (Base64.getDecoder().decode(line.substringAfterLast('|')).toString(Charsets.UTF_8).isBlank()) problems += "$path: blank $line"
            }
        }
        assertEquals(emptyList(), problems)

        // the same check reports a record read one byte off
        val first = items(strings.first()).first()
        val shifted = ResourceItem(emptySet(), field(first, "Path") as String, (field(first, "Offset") as Long) + 1, field(first, "Size") as Long)
        assertNotNull(recordProblem("string", strings.first().key, shifted))
    }

    @Test
    fun songCountFormatsOneAndMany() = runBlocking<Unit> {
        assertEquals("1 song", getPluralString(english, Res.plurals.songCount, 1, 1))
        assertEquals("3 songs", getPluralString(english, Res.plurals.songCount, 3, 3))
        // The zh-CN environment is expected to give the same "3 songs" text as English.
        assertEquals("3 songs", getPluralString(chinese, Res.plurals.songCount, 3, 3))
    }
}
