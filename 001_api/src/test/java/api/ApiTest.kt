package api

import com.typesafe.config.ConfigFactory
import io.ktor.config.HoconApplicationConfig
import io.ktor.http.HttpMethod
import io.ktor.server.testing.TestApplicationEngine
import io.ktor.server.testing.createTestEnvironment
import io.ktor.server.testing.handleRequest
import io.ktor.server.testing.withApplication
import io.ktor.sessions.SessionTransportTransformerMessageAuthentication
import io.ktor.sessions.defaultSessionSerializer
import io.ktor.util.hex
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class ApiTest {
    private fun withServer(test: TestApplicationEngine.() -> Unit) =
        withApplication(createTestEnvironment { config = HoconApplicationConfig(ConfigFactory.load()) }, test = test)

    private fun TestApplicationEngine.login() = handleRequest(HttpMethod.Get, "/login").response

    private fun TestApplicationEngine.isAuthenticated(session: String?) =
        handleRequest(HttpMethod.Get, "/isAuthenticated") { session?.let { addHeader("ANNIA_SESSION", it) } }
            .response.content

    @Test
    fun loginThenAuthenticated() = withServer {
        assertEquals("LOGIN OK", login().content)
        assertEquals("test@test.test", isAuthenticated(login().headers["ANNIA_SESSION"]))
    }

    @Test
    fun missingChangedOrExpiredSessionIsRefused() = withServer {
        val ttl = SimpleDateFormat("yyMMddHHmmss", Locale.FRANCE).format(Date(Date().time - 5 * 3600 * 1000))
        val expired = SessionTransportTransformerMessageAuthentication(hex("000102030405060708090a0b0c0d0e0f"))
            .transformWrite(defaultSessionSerializer<AnniaSession>().serialize(AnniaSession("test@test.test", ttl)))
        val changed = login().headers["ANNIA_SESSION"]!!.replace("test.test", "evil.test")
        for ((session, error) in listOf(null to "Unauthorized", changed to "Unauthorized", expired to "Your token is expired")) {
            assertEquals(true, assertFailsWith<IllegalAccessError> { isAuthenticated(session) }.message?.startsWith(error))
        }
    }
}
