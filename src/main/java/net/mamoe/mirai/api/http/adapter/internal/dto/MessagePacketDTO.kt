package net.mamoe.mirai.api.http.adapter.internal.dto

import kotlinx.serialization.Serializable

/** Base of message packets, each named in JSON by its "type". */
@Serializable
internal sealed class MessagePacketDTO
