/*
 * Finds an address this device can be reached on inside a private network by walking every network
 * interface, then each of its addresses, and returning the first one that passes all filters. Any
 * exception is swallowed, so the only outcomes are an address string or null.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import com.norvitix.puremusic.util.FeatureFlags
import com.norvitix.puremusic.util.Logger2
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

/**
 * Returns the first site-local IPv4 address of an interface that is up, not a loopback
 * and not virtual, or null if none is found.
 */
fun getLocalIpAddress(): String? {
    try {
        val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
        for (intf in interfaces) {
            // Diagnostic logging runs only while FeatureFlags.isEnabled() returns false.
            if (!FeatureFlags.isEnabled()) {
                Logger2.log("getLocalIpAddress", "intf: ${intf.name} isUp: ${intf.isUp} isLoopback: ${intf.isLoopback} isVirtual: ${intf.isVirtual}")
            }
            if (intf.isUp && !intf.isLoopback && !intf.isVirtual) {
                // Display name and name are joined so a match in either counts; matching is by
                // substring, so for example an interface named tun0 is skipped.
                val intfLower = (intf.displayName + intf.name).lowercase()
                // Skip interfaces whose names point to virtual machines, containers or tunnels
                val isVirtualName = listOf("vethernet", "vmware", "virtual", "docker", "tun", "vpn", "parallel")
                    .any { intfLower.contains(it) }
                if (isVirtualName) continue
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!FeatureFlags.isEnabled()) {
                        Logger2.log("getLocalIpAddress", "addr: ${addr.hostAddress} isLoopbackAddress: ${addr.isLoopbackAddress} isSiteLocalAddress: ${addr.isSiteLocalAddress}")
                    }
                    // Site-local covers the private IPv4 ranges 10/8, 172.16/12 and 192.168/16;
                    // IPv6 addresses are dropped by the type check below.
                    if (!addr.isLoopbackAddress && addr.isSiteLocalAddress) {
                        if (addr is Inet4Address) {
                            val hostAddress = addr.hostAddress
                            if (hostAddress != null && hostAddress.contains(':')) continue
                            // When several addresses qualify, the enumeration order of interfaces
                            // and addresses decides which one is returned.
                            return hostAddress
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        // A failure ends the search and falls through to null, indistinguishable from having no
        // suitable address.
        e.printStackTrace()
    }
    return null
}
