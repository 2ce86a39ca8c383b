package net.mamoe.mirai.api.http.adapter.reverse

import kotlinx.serialization.Serializable

/**
 * Each of the three fields is nullable, so any may serialize as null.
 */
@Serializable
data class ReverseAuthDTO(
    val verifyKey:String?,
    val sessionKey:String?,
    val qq:Long?
)
