package com.norvitix.puremusic.media.util

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.deviceTypeCar as device_type_car
import com.norvitix.puremusic.resources.strings.deviceTypePad as device_type_pad
import com.norvitix.puremusic.resources.strings.deviceTypePhone as device_type_phone
import com.norvitix.puremusic.resources.strings.deviceTypeTv as device_type_tv
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.resources.StringResources

/**
 * 平台工具类，提供平台相关的判断
 */
object PlatformUtils {

    /**
     * 检查是否是Android平台
     */
    fun isAndroid(): Boolean {
        return false
    }

    /**
     * 检查是否是Desktop平台
     */
    fun isDesktop(): Boolean {
        return true
    }

    /** The desktop window lays out wide (player titles centred, wide margins). */
    fun isWideLayout(): Boolean = true

    /** A TV has no pointer: the desktop is never one. */
    fun isTv(): Boolean = false

    /**
     * 检查是否是Web平台
     */
    fun isWeb(): Boolean {
        return false
    }

    /**
     * 检查是否是仅JVM平台
     */
    fun isJvmOnly(): Boolean {
        return false
    }

    /**
     * 检查是否是调试构建
     */
    fun isDebugBuild(): Boolean {
        return false
    }

    /**
     * 获取平台名称
     */
    fun platformName(platformCode: Int): String {
        // Codes 1 to 5 map to device names; any other code, including a code from resolveOsCode()
        // such as 6, yields "Unknown", and code 2 is a fixed "PC" label, not a localized string.
        return when (platformCode) {
            1 -> StringResources.getString(Res.string.device_type_phone)
            3 -> StringResources.getString(Res.string.device_type_pad)
            2 -> "PC"
            4 -> StringResources.getString(Res.string.device_type_tv)
            5 -> StringResources.getString(Res.string.device_type_car)
            else -> "Unknown"
        }
    }

    /**
     * 始终返回 true
     */
    @Composable
    fun isAlwaysEnabled(): Boolean {
        return true
    }

    /**
     * 始终返回 false
     */
    @Composable
    fun isNotComposable(): Boolean {
        return false
    }

    fun getPlatformCode(): Int {
        // Returns an OS bucket (3 to 6), not a device-type code, so passing it to platformName
        // gives tablet, TV, car or "Unknown" labels.
        return resolveOsCode()
    }

    /**
     * OS version string.
     */
    fun getOsVersion(): String = System.getProperty("os.version")

    fun getPlatformKeyA(): String {
        // The hash is computed on first use and kept for the object's lifetime; there is no
        // locking, so concurrent first calls may each compute it.
        return cachedPlatformA ?: run {
            val platformKeyA = AppPaths.machineIdHash()
            cachedPlatformA = platformKeyA
            platformKeyA
        }
    }

    private var cachedPlatformA: String? = null

    fun getPlatformKeyB(): String {
        // Same lazy caching as key A: the OS description is read once, and later calls return the
        // stored value.
        val cachedB = cachedPlatformB
        if (cachedB != null) {
            return cachedB
        }
        val platformKeyB = AppPaths.osDescription()
        cachedPlatformB = platformKeyB
        return platformKeyB
    }
    private var cachedPlatformB: String? = null

    /** The device id the drive servers are given: key A, the hash of the machine description. */
    fun getDeviceId(): String = getPlatformKeyA()

    /** The device name the drive servers are given: key B, the OS (and machine) description. */
    fun getDeviceName(): String = getPlatformKeyB()

    /** The key a login sends as the device name (Emby's AuthenticateByName). */
    fun getPlatformKey(): String = getPlatformKeyB()

    @get:JvmName("platformCodeValue")
    val platformCode: Int
        get() = getPlatformCode()

    fun getPlatformName(): String = platformName(getPlatformCode())

    /** Large-screen layouts (dialogs as centred cards of bounded width): a desktop window is one. */
    fun isLargeScreen(): Boolean = isDesktop()
}
