/*
 * Serializable DTO that pairs an optional sync id string with arbitrary JSON data.
 */
package net.mamoe.mirai.api.http.adapter.ws.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import net.mamoe.mirai.api.http.adapter.internal.dto.DTO

@Serializable
data class WsOutgoing(
    val syncId: String?,
    val data: JsonElement,
) : DTO
