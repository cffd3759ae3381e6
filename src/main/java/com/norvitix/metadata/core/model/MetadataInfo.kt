/*
 * Holds the tags read from one audio file plus its stream properties, and decides which tag
 * answers a field lookup. Tags keep insertion order. Only WAV files consult several tags,
 * preferring those whose type contains "ID3", while other file types use the first tag. The tag
 * property and findFirstTagAndCreate append an empty tag on first use, so even reads can grow the
 * list.
 */
package com.norvitix.metadata.core.model

open class MetadataInfo(val fileType: AudioFileType) {
    var streamInfo: MetadataStreamInfo = MetadataStreamInfo()

    private val tagList: MutableList<MetadataTag> = ArrayList()

    val tags: List<MetadataTag>
        get() {
            return tagList
        }

    override fun toString(): String {
        return "MrwFile(fileType=$fileType, streamInfo=$streamInfo, tag=$tagList)"
    }

    /**
     * The first read appends an empty "default" tag when none exists, and later reads return that
     * same tag.
     */
    val tag: MetadataTag
        get() = findFirstTagAndCreate("default")


    fun addTag(tag: MetadataTag) {
        tagList.add(tag)
    }

    val showTag: MetadataTag?
        get() {
            return if (tagList.isEmpty()) {
                null
            } else if (tagList.size == 1) {
                tagList[0]
            } else {
                // WAV files may carry several tags; an ID3 tag is preferred
                if (fileType === AudioFileType.Wav) {
                    for (tag in tagList) {
                        if (tag.tagType.contains("ID3")) {
                            return tag
                        }
                    }
                    tagList.first()
                } else {
                    tagList.first()
                }
            }
        }

    fun getField(field: MetadataTagField): List<TagField>? {
        return if (tagList.isEmpty()) {
            emptyList()
        } else {
            // A later non-empty ID3 result overwrites an earlier one, while a non-ID3 result is
            // kept only if nothing was found yet, e.g. [INFO title, ID3 title] yields the ID3
            // title. If no tag has the field, null is returned rather than an empty list.
            if (fileType === AudioFileType.Wav) {
                // Non-empty values from an ID3 tag win; otherwise the first non-empty values found
                var list: List<TagField>? = null
                for (tag in tagList) {
                    if (tag.tagType.contains("ID3")) {
                        val list1 = tag.get(field)
                        if (list1.isNotEmpty()) {
                            list = list1
                        }
                    } else {
                        val list1 = tag.get(field)
                        if (list == null && list1.isNotEmpty()) {
                            list = list1
                        }
                    }
                }
                list
            } else {
                showTag?.get(field)
            }
        }
    }

    fun findFirstTagAndCreate(tagType: String): MetadataTag {
        var tag = tagList.firstOrNull { it.tagType == tagType }
        if (tag == null) {
            tag = MetadataTag()
            tag.tagType = tagType
            tagList.add(tag)
        }
        return tag
    }

    fun findFirstTag(tagType: String): MetadataTag? {
        return tagList.firstOrNull { it.tagType == tagType }
    }
}
