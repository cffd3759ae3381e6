package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

// Element names follow the WebDAV "DAV:" property names.
@Serializable
@XmlSerialName("prop", "DAV:", "d")
class Prop(
    @SerialName("displayname") @XmlElement(true) var displayName: String? = null,
    @SerialName("creationdate") @XmlElement(true) var creationDate: String? = null,
    @SerialName("getcontentlength") @XmlElement(true) var contentLength: String? = null,
    @SerialName("getcontenttype") @XmlElement(true) var contentType: String? = null,
    @SerialName("getlastmodified") @XmlElement(true) var lastModified: String? = null,
    @SerialName("resourcetype") @XmlElement(true) var resourceType: Resourcetype? = null,
)
