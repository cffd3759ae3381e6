/*
 * Every folder accessor, property or function, resolves to DriveHolder.drive on each call, so they
 * all return what that holder currently holds. Library access goes to MusicRepository.getInstance
 * and DatabaseHolder.repositories. Drive providers come from DriveFactoryRegistry by type.
 */
package com.norvitix.puremusic.media

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.database.MediaRepositories

/**
 * The app's service locator: hands out the folder (drive) list, the library repositories and the
 * drive providers. Everything it returns is the one shared instance of the program; nothing is
 * created twice.
 */
object MediaComponents {
    /**
     * The holder of the folder list; `MediaComponents.DriveHolder.drive` is the folder repository.
     */
    @get:JvmName("driveHolder")
    val DriveHolder: com.norvitix.puremusic.media.drive.DriveHolder
        get() = com.norvitix.puremusic.media.drive.DriveHolder

    /**
     * The same holder, under the name some callers use.
     */
    @get:JvmName("driveComponents")
    val DriveComponents: com.norvitix.puremusic.media.drive.DriveHolder
        get() = com.norvitix.puremusic.media.drive.DriveHolder

    /**
     * The folders the user added (local folders and drive accounts), kept in the global database.
     */
    @get:JvmName("driveProperty")
    val drive: FolderRepository
        get() = com.norvitix.puremusic.media.drive.DriveHolder.drive

    /**
     * Without these JvmName overrides, drive and Drive would both compile to a getter named
     * getDrive, clashing with each other and with the function getDrive below; the renamed getters
     * keep every JVM name distinct.
     */
    @get:JvmName("driveObject")
    val Drive: FolderRepository
        get() = drive

    /**
     * This locator itself, for callers that reach it through `instance`.
     */
    val instance: MediaComponents
        get() = this

    /**
     * These are aliases of drive under several names; each reads the property again rather than
     * caching it.
     */
    fun getDrive(): FolderRepository = drive

    fun getFolderRepository(): FolderRepository = drive

    fun folderRepository(): FolderRepository = drive

    fun driveRepository(): FolderRepository = drive

    fun driveManager(): FolderRepository = drive

    /**
     * The library facade over the main database.
     */
    fun musicRepository(): MusicRepository = MusicRepository.getInstance()

    /**
     * Every repository of the main database, by type.
     */
    fun repositories(): MediaRepositories = DatabaseHolder.repositories

    /**
     * The provider registered for a drive type (see the type numbers in DriveFactoryRegistry's
     * callers); throws for a type nobody registered.
     */
    fun driveProvider(type: Int): DriveProvider = DriveFactoryRegistry.getFactory(type)

    /**
     * Returns the registry's list as given, with no filtering or ordering added here.
     */
    fun driveProviders(): List<DriveProvider> = DriveFactoryRegistry.getFactories()
}
