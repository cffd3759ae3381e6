/*
 * Keeps a key-value store in memory, backed by a java.util.Properties file. The constructor loads
 * the file once, and the typed getters parse the stored text on each call. Every put or remove
 * updates memory, queues a rewrite of the whole file and then calls that key's listeners. Typed
 * callbacks are wrapped into one untyped form and are cast back when a value is delivered.
 */
package com.norvitix.puremusic.media.settings

import com.russhwolf.settings.ObservableSettings
import com.russhwolf.settings.SettingsListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Properties
import java.util.concurrent.Executors

class PropertiesSettings(path: String) : ObservableSettings {

    /**
     * Holds every value as text: numbers and booleans are turned into strings on put and parsed
     * again on each get.
     */
    private val properties = Properties()
    /**
     * Listeners per key; the same map is handed to each PropertyListener so deactivate can remove
     * the listener from its list.
     */
    private val listeners = HashMap<String, ArrayList<PropertyListener>>()
    private val path = path

    init {
        val file = File(path)
        // A missing file leaves the store empty, and a read failure is only printed, so
        // construction never fails on a bad file.
        if (file.exists()) {
            try {
                FileInputStream(path).use { fis ->
                    properties.load(fis)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun addListener(key: String, defaultValue: Any?, callback: (Any?) -> Unit): SettingsListener {
        // Creates the list on first use of a key; a second listener on the same key is appended,
        // not replaced, and both are called.
        val list = listeners.getOrPut(key) { arrayListOf() }
        val listener = PropertyListener(key, defaultValue, callback, listeners)
        list.add(listener)
        return listener
    }

    override fun addBooleanListener(
        key: String,
        defaultValue: Boolean,
        callback: (Boolean) -> Unit
    ): SettingsListener = addListener(key, defaultValue, callback.adapt())

    override fun addBooleanOrNullListener(
        key: String,
        callback: (Boolean?) -> Unit
    ): SettingsListener = addListener(key, null, callback.adapt())

    override fun addDoubleListener(
        key: String,
        defaultValue: Double,
        callback: (Double) -> Unit
    ): SettingsListener = addListener(key, defaultValue, callback.adapt())

    override fun addDoubleOrNullListener(
        key: String,
        callback: (Double?) -> Unit
    ): SettingsListener = addListener(key, null, callback.adapt())

    override fun addFloatListener(
        key: String,
        defaultValue: Float,
        callback: (Float) -> Unit
    ): SettingsListener = addListener(key, defaultValue, callback.adapt())

    override fun addFloatOrNullListener(
        key: String,
        callback: (Float?) -> Unit
    ): SettingsListener = addListener(key, null, callback.adapt())

    override fun addIntListener(
        key: String,
        defaultValue: Int,
        callback: (Int) -> Unit
    ): SettingsListener = addListener(key, defaultValue, callback.adapt())

    override fun addIntOrNullListener(
        key: String,
        callback: (Int?) -> Unit
    ): SettingsListener = addListener(key, null, callback.adapt())

    override fun addLongListener(
        key: String,
        defaultValue: Long,
        callback: (Long) -> Unit
    ): SettingsListener = addListener(key, defaultValue, callback.adapt())

    override fun addLongOrNullListener(
        key: String,
        callback: (Long?) -> Unit
    ): SettingsListener = addListener(key, null, callback.adapt())

    override fun addStringListener(
        key: String,
        defaultValue: String,
        callback: (String) -> Unit
    ): SettingsListener = addListener(key, defaultValue, callback.adapt())

    override fun addStringOrNullListener(
        key: String,
        callback: (String?) -> Unit
    ): SettingsListener = addListener(key, null, callback.adapt())

    /**
     * Empties only the in-memory map: no file write is queued and no listener is called, so the
     * file keeps its old entries until the next put or remove rewrites it.
     */
    override fun clear() {
        properties.clear()
    }

    /**
     * toBoolean gives true only for the text true in any letter case, so a stored yes reads as
     * false, not as the default.
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        properties.getProperty(key)?.toBoolean() ?: defaultValue

    override fun getBooleanOrNull(key: String): Boolean? = properties.getProperty(key)?.toBoolean()

    override fun getDouble(key: String, defaultValue: Double): Double =
        properties.getProperty(key)?.toDouble() ?: defaultValue

    override fun getDoubleOrNull(key: String): Double? = properties.getProperty(key)?.toDouble()

    override fun getFloat(key: String, defaultValue: Float): Float =
        properties.getProperty(key)?.toFloat() ?: defaultValue

    override fun getFloatOrNull(key: String): Float? = properties.getProperty(key)?.toFloat()

    /**
     * For example, a key saved as 1.5 by putFloat throws NumberFormatException here, because toInt
     * does not accept decimals; the default covers only a missing key.
     */
    override fun getInt(key: String, defaultValue: Int): Int =
        properties.getProperty(key)?.toInt() ?: defaultValue

    override fun getIntOrNull(key: String): Int? = properties.getProperty(key)?.toInt()

    override fun getLong(key: String, defaultValue: Long): Long =
        properties.getProperty(key)?.toLong() ?: defaultValue

    override fun getLongOrNull(key: String): Long? = properties.getProperty(key)?.toLong()

    override fun getString(key: String, defaultValue: String): String =
        properties.getProperty(key) ?: defaultValue

    override fun getStringOrNull(key: String): String? = properties.getProperty(key)

    override fun hasKey(key: String): Boolean = properties.containsKey(key)

    /**
     * Order is memory, then queued save, then listeners, so a listener that reads this key already
     * sees the new value while the file may not yet be written.
     */
    override fun putBoolean(key: String, value: Boolean) {
        properties.setProperty(key, value.toString())
        saveAsync()
        notifyListeners(key, value)
    }

    override fun putDouble(key: String, value: Double) {
        properties.setProperty(key, value.toString())
        saveAsync()
        notifyListeners(key, value)
    }

    override fun putFloat(key: String, value: Float) {
        properties.setProperty(key, value.toString())
        saveAsync()
        notifyListeners(key, value)
    }

    override fun putInt(key: String, value: Int) {
        properties.setProperty(key, value.toString())
        saveAsync()
        notifyListeners(key, value)
    }

    override fun putLong(key: String, value: Long) {
        properties.setProperty(key, value.toString())
        saveAsync()
        notifyListeners(key, value)
    }

    override fun putString(key: String, value: String) {
        properties.setProperty(key, value)
        saveAsync()
        notifyListeners(key, value)
    }

    override fun remove(key: String) {
        properties.remove(key)
        saveAsync()
        notifyListeners(key, null)
    }

    /**
     * Keys are always Strings because only setProperty and Properties.load add entries, so the
     * unchecked cast holds; the set is a live view of the map.
     */
    @Suppress("UNCHECKED_CAST")
    override val keys: Set<String>
        get() = properties.keys as Set<String>

    override val size: Int
        get() = properties.size

    // A removed key falls back to the listener's default value, if it has one.
    private fun notifyListeners(key: String, value: Any?) {
        // Example: after remove("volume"), a listener added with addIntListener and default 50
        // gets 50, while one from addIntOrNullListener gets null; a key with no listeners returns
        // at once.
        val list = listeners[key] ?: return
        list.forEach { listener ->
            value?.let { listener.callback(it) }
                ?: listener.defaultValue?.let { listener.callback(it) } ?: listener.callback(null)
        }
    }

    companion object {
        /**
         * One worker thread for all instances, so saves to every file run one at a time in the
         * order they were queued.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }

    // Writes the whole file on a single background thread.
    private fun saveAsync() {
        executor.execute {
            writeFile()
        }
    }

    /**
     * Writes the whole current map, not just the changed key, so a later save also carries earlier
     * puts even if an earlier write failed.
     */
    private fun writeFile() {
        val file = File(path)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        try {
            FileOutputStream(file).use { fos ->
                properties.store(fos, "sync")
            }
        } catch (e: Exception) {
            // A failed write is only printed; the in-memory value stays and the next save tries
            // again.
            e.printStackTrace()
        }
    }

    /**
     * Each adapter casts the untyped value back to the listener's type, so a put of another type
     * on the same key, such as putString on a key with an Int listener, throws ClassCastException
     * inside notifyListeners.
     */
    @JvmName("adaptBoolean")
    private fun ((Boolean) -> Unit).adapt() = { value: Any? ->
        this(value as Boolean)
    }
    @JvmName("adaptBooleanOrNull")
    private fun ((Boolean?) -> Unit).adapt() = { value: Any? ->
        this(value as Boolean?)
    }
    @JvmName("adaptDouble")
    private fun ((Double) -> Unit).adapt() = { value: Any? ->
        this(value as Double)
    }
    @JvmName("adaptDoubleOrNull")
    private fun ((Double?) -> Unit).adapt() = { value: Any? ->
        this(value as Double?)
    }
    @JvmName("adaptFloat")
    private fun ((Float) -> Unit).adapt() = { value: Any? ->
        this(value as Float)
    }
    @JvmName("adaptFloatOrNull")
    private fun ((Float?) -> Unit).adapt() = { value: Any? ->
        this(value as Float?)
    }
    @JvmName("adaptInt")
    private fun ((Int) -> Unit).adapt() = { value: Any? ->
        this(value as Int)
    }
    @JvmName("adaptIntOrNull")
    private fun ((Int?) -> Unit).adapt() = { value: Any? ->
        this(value as Int?)
    }
    @JvmName("adaptLong")
    private fun ((Long) -> Unit).adapt() = { value: Any? ->
        this(value as Long)
    }
    @JvmName("adaptLongOrNull")
    private fun ((Long?) -> Unit).adapt() = { value: Any? ->
        this(value as Long?)
    }
    @JvmName("adaptString")
    private fun ((String) -> Unit).adapt() = { value: Any? ->
        this(value as String)
    }
    @JvmName("adaptStringOrNull")
    private fun ((String?) -> Unit).adapt() = { value: Any? ->
        this(value as String?)
    }
}
