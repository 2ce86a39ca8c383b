/*
 * Pins the default Json form of adapter DTOs: each case encodes a value and compares the exact
 * text, then decodes the text and compares by equality, covering a string map result, a sealed
 * message packet, an envelope with null sync id and the reverse auth keys.
 */
package net.mamoe.mirai.api.http.adapter.internal.dto

import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import net.mamoe.mirai.api.http.adapter.reverse.ReverseAuthDTO
import net.mamoe.mirai.api.http.adapter.ws.dto.WsOutgoing
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class AdapterDtoTest {
    private inline fun <reified T> assertJson(value: T, json: String) {
        assertEquals(json, Json.encodeToString(value))
        // T is reified, so decoding uses the same serializer as encoding.
        assertEquals(value, Json.decodeFromString(json))
    }

    @Test
    fun stringMapResultIsJsonObject() = assertJson(StringMapRestfulResult(mapOf("a" to "1")), """{"data":{"a":"1"}}""")

    @Test
    fun tempMessageRoundTripsByDiscriminator() = assertJson<MessagePacketDTO>(
        TempMessagePacketDTO(MemberDTO(42, "Alice")),
        """{"type":"TempMessage","sender":{"id":42,"memberName":"Alice"}}""",
    )

    @Test
    fun wsOutgoingRoundTripsWithNullSyncId() = assertJson(WsOutgoing(null, JsonPrimitive("x")), """{"syncId":null,"data":"x"}""")

    @Test
    fun reverseAuthNeedsEveryKey() {
        assertJson(ReverseAuthDTO(null, null, null), """{"verifyKey":null,"sessionKey":null,"qq":null}""")
        // An explicit null is accepted but an absent sessionKey is not.
        assertFailsWith<SerializationException> { Json.decodeFromString<ReverseAuthDTO>("""{"verifyKey":"k","qq":1}""") }
    }
}
