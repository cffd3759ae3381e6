/*
 * Models a serializable playlist entry that extends BaseItem, with each JSON key set by a
 * SerialName annotation. Equality and hashing cover all twelve constructor fields, including the
 * private ones, and are consistent with each other. The companion's writeSelf emits those fields
 * as elements 0 to 11 in declaration order. It always writes Name, Id and Type, and writes each
 * optional field only when needed.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.json.JsonClassDiscriminator
import kotlin.jvm.JvmStatic

/**
 * Type is the key that polymorphic JSON uses to carry the class discriminator, and Playlist is the
 * serial name recorded for this class.
 */
@Serializable
@SerialName("Playlist")
@JsonClassDiscriminator("Type")
class PlayListItem(
    @SerialName("Name")
    val name: String,
    @SerialName("ServerId")
    private val serverId: String? = null,
    @SerialName("Id")
    val id: String,
    @SerialName("CanDelete")
    private val canDelete: Boolean = false,
    @SerialName("SortName")
    private val sortName: String? = null,
    @SerialName("RunTimeTicks")
    private val runTimeTicks: Long = 0L,
    @SerialName("Type")
    private val type: String,
    @SerialName("ChildCount")
    val childCount: Int = 0,
    @SerialName("LocationType")
    private val locationType: String? = null,
    @SerialName("MediaType")
    private val mediaType: String? = null,
    @SerialName("ImageTags")
    val imageTags: ImageTags? = null,
    @SerialName("DateCreated")
    val dateCreated: String? = null,
) : BaseItem() {

    override fun toString(): String =
        "PlayListItem(Name=$name, ServerId=$serverId, Id=$id, CanDelete=$canDelete, SortName=$sortName, RunTimeTicks=$runTimeTicks, Type=$type, ChildCount=$childCount, LocationType=$locationType, MediaType=$mediaType, ImageTags=$imageTags, DateCreated=$dateCreated)"

    /**
     * Folds each field in declaration order with the usual 31 multiplier. A null field contributes
     * 0, so an item whose optional fields are all null still hashes from name, id, type and the
     * primitive values.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (serverId?.hashCode() ?: 0)
        result = 31 * result + (id.hashCode())
        result = 31 * result + canDelete.hashCode()
        result = 31 * result + (sortName?.hashCode() ?: 0)
        result = 31 * result + runTimeTicks.hashCode()
        result = 31 * result + (type.hashCode())
        result = 31 * result + childCount.hashCode()
        result = 31 * result + (locationType?.hashCode() ?: 0)
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        result = 31 * result + (imageTags?.hashCode() ?: 0)
        result = 31 * result + (dateCreated?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        when {
            // Identity returns early, and anything that is not a PlayListItem, including null, is
            // unequal.
            this === other -> return true
            (other !is PlayListItem) -> return false

            // Every field checked here also feeds hashCode, so equal items always produce equal
            // hashes. When adding a field, keep the two lists in step.
            name != other.name -> return false
            serverId != other.serverId -> return false
            id != other.id -> return false
            canDelete != other.canDelete -> return false
            sortName != other.sortName -> return false
            runTimeTicks != other.runTimeTicks -> return false
            type != other.type -> return false
            childCount != other.childCount -> return false
            locationType != other.locationType -> return false
            mediaType != other.mediaType -> return false
            imageTags != other.imageTags -> return false
            dateCreated != other.dateCreated -> return false

        }
        return true
    }

    companion object {

        // Optional fields are written only when they differ from their defaults or defaults are requested.
        @JvmStatic
        fun writeSelf(item: PlayListItem, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Indices match constructor order: name is 0, serverId is 1, id is 2, and so on up to
            // dateCreated at 11.
            output.encodeStringElement(serialDesc, 0, item.name)
            // For example, when serverId is null and defaults are not requested, the ServerId key
            // is left out entirely rather than written as null.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || item.serverId != null)
                output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), item.serverId)
            output.encodeStringElement(serialDesc, 2, item.id)
            // canDelete defaults to false, so only a true value is written unless the encoder asks
            // for defaults.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || item.canDelete)
                output.encodeBooleanElement(serialDesc, 3, item.canDelete)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || item.sortName != null)
                output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), item.sortName)
            // A runTimeTicks of 0 counts as the default and is skipped, while any other value,
            // including a negative one, is written.
            if (output.shouldEncodeElementDefault(serialDesc, 5) || item.runTimeTicks != 0L)
                output.encodeLongElement(serialDesc, 5, item.runTimeTicks)
            // Type has no default, so it is written unconditionally, like name and id.
            output.encodeStringElement(serialDesc, 6, item.type)
            if (output.shouldEncodeElementDefault(serialDesc, 7) || item.childCount != 0)
                output.encodeIntElement(serialDesc, 7, item.childCount)
            if (output.shouldEncodeElementDefault(serialDesc, 8) || item.locationType != null)
                output.encodeNullableSerializableElement(serialDesc, 8, String.serializer(), item.locationType)
            if (output.shouldEncodeElementDefault(serialDesc, 9) || item.mediaType != null)
                output.encodeNullableSerializableElement(serialDesc, 9, String.serializer(), item.mediaType)
            if (output.shouldEncodeElementDefault(serialDesc, 10) || item.imageTags != null)
                // The nested ImageTags object is written with its own generated serializer.
                output.encodeNullableSerializableElement(serialDesc, 10, ImageTags.serializer(), item.imageTags)
            if (output.shouldEncodeElementDefault(serialDesc, 11) || item.dateCreated != null)
                output.encodeNullableSerializableElement(serialDesc, 11, String.serializer(), item.dateCreated)
        }

    }

}
