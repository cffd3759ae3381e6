package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * The body of a WebDAV PROPFIND reply (RFC 4918 "multistatus"): one [Response] per resource.
 */
@Serializable
@XmlSerialName("multistatus", "DAV:", "d")
class Multistatus(
    @XmlElement(true) val responses: List<Response>? = null,
)

/**
 * One resource in a PROPFIND reply: its href and the property groups the server sent for it.
 */
@Serializable
@XmlSerialName("response", "DAV:", "d")
class Response(
    @XmlElement(true) @XmlSerialName("href", "DAV:", "d") val href: String? = null,
    @XmlElement(true) val propstat: List<Propstat>? = null,
)

/**
 * A group of properties with the status the server gave them.
 */
@Serializable
@XmlSerialName("propstat", "DAV:", "d")
class Propstat(
    @XmlElement(true) val prop: Prop? = null,
    @XmlElement(true) @XmlSerialName("status", "DAV:", "d") val status: String? = null,
)

/**
 * The resourcetype property; [collection] is present for folders.
 */
@Serializable
@XmlSerialName("resourcetype", "DAV:", "d")
class Resourcetype(
    @XmlElement(true) val collection: Collection? = null,
)

/**
 * The empty "collection" marker of a folder.
 */
@Serializable
@XmlSerialName("collection", "DAV:", "d")
class Collection
