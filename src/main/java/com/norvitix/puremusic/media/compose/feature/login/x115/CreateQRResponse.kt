/*
 * Holds a deserialized response to a QR-creation request, with every field defaulted so that
 * missing JSON keys still decode. Only code, data and errno have getters. State, message and error
 * stay private but still take part in toString, hashCode and equals.
 */
package com.norvitix.puremusic.media.compose.feature.login.x115

import kotlinx.serialization.Serializable

@Serializable
class CreateQRResponse(
    private val state: Int = 0,
    private val code: Int = 0,
    private val message: String? = null,
    private val data: CreateData? = null,
    private val error: String? = null,
    private val errno: Int = 0
) {

    fun getCode(): Int {
        return code
    }

    fun getData(): CreateData? {
        return data
    }

    fun getErrno(): Int {
        return errno
    }

    override fun toString(): String {
        return "CreateQRResponse(state=$state, code=$code, message=$message, data=$data, error=$error, errno=$errno)"
    }

    /**
     * Folds all six fields in declaration order with multiplier 31 and counts a null as 0, so a
     * response with every field at its default hashes to 0.
     */
    override fun hashCode(): Int {
        var result = state
        result = result * 31 + code
        result = result * 31 + (if (message == null) 0 else message.hashCode())
        result = result * 31 + (if (data == null) 0 else data.hashCode())
        result = result * 31 + (if (error == null) 0 else error.hashCode())
        return result * 31 + errno
    }

    /**
     * Compares the same six fields as hashCode, so two equal responses always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is CreateQRResponse) {
            return false
        } else {
            if (state != other.state) {
                return false
            } else if (code != other.code) {
                return false
            } else if (message != other.message) {
                return false
            } else if (data != other.data) {
                return false
            } else if (error != other.error) {
                return false
            } else {
                return errno == other.errno
            }
        }
    }
}
