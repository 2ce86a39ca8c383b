/*
 * Prints two JSON strings: a result body wrapping one string map, then an outgoing envelope with
 * sync id "1" around a temporary message packet.
 */
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.mamoe.mirai.api.http.adapter.internal.dto.MemberDTO
import net.mamoe.mirai.api.http.adapter.internal.dto.MessagePacketDTO
import net.mamoe.mirai.api.http.adapter.internal.dto.StringMapRestfulResult
import net.mamoe.mirai.api.http.adapter.internal.dto.TempMessagePacketDTO
import net.mamoe.mirai.api.http.adapter.ws.dto.WsOutgoing

fun main() {
    println(Json.encodeToString(StringMapRestfulResult(mapOf("session" to "abc"))))
    val packet: MessagePacketDTO = TempMessagePacketDTO(MemberDTO(42, "Alice"))
    // Serializing through the sealed base adds the "type" discriminator.
    println(Json.encodeToString(WsOutgoing("1", Json.encodeToJsonElement(MessagePacketDTO.serializer(), packet))))
}
