/*
 * Serializable temp-message packet, named TempMessage when serialized, that carries its sender as
 * a member DTO.
 */
package net.mamoe.mirai.api.http.adapter.internal.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("TempMessage")
internal data class TempMessagePacketDTO(
    val sender: MemberDTO,
) : MessagePacketDTO()
