/*
 * Holds the single process-wide list of drive providers that the drive-type helpers filter and
 * that getFactory searches by type.
 */
package com.norvitix.puremusic.drive

object DriveFactoryRegistry {

    private val registry = mutableListOf<DriveProvider>()

    @JvmStatic
    fun addFactory(factory: DriveProvider) {
        registry.add(factory)
    }

    @JvmStatic
    fun addFactoryAt(index: Int, factory: DriveProvider) {
        registry.add(0, factory)
    }

    @JvmStatic
    fun getFactory(type: Int): DriveProvider {
        // Scans from the end, so when several providers share a type the last one registered wins;
        // an unknown type throws IllegalArgumentException.
        for (index in registry.indices.reversed()) {
            val driveFactory = registry[index]
            if (driveFactory.type == type) {
                return driveFactory
            }
        }
        throw IllegalArgumentException("driveFactory not found $type")
    }

    @JvmStatic
    fun getFactories(): List<DriveProvider> = registry

}
