package net.mamoe.mirai.api.http.adapter.internal.dto

import kotlinx.serialization.Serializable

/** Group member, as the sender of a temporary message. */
@Serializable
internal data class MemberDTO(
    val id: Long,
    val memberName: String,
)
