/*
 * Runs the application in Ktor's test engine: /login must answer "LOGIN OK" with an ANNIA_SESSION
 * header that /isAuthenticated accepts, while a missing header, a wrong signing key or a
 * five-hour-old timestamp must throw IllegalAccessError.
 */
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
    private fun withServer(test: TestApplicationEngine.() -> Unit) = withApplication(createTestEnvironment {
        // The parsed key overrides the loaded defaults; signed("feed", ...) must use this same hex
        // key to pass.
        config = HoconApplicationConfig(ConfigFactory.parseString("annia.sessionKey=feed").withFallback(ConfigFactory.load()))
    }, test = test)

    private fun TestApplicationEngine.login() = handleRequest(HttpMethod.Get, "/login").response

    /**
     * A null session sends no header at all.
     */
    private fun TestApplicationEngine.isAuthenticated(session: String?) =
        handleRequest(HttpMethod.Get, "/isAuthenticated") { session?.let { addHeader("ANNIA_SESSION", it) } }
            .response.content

    @Test
    fun loginThenAuthenticated() = withServer {
        assertEquals("LOGIN OK", login().content)
        assertEquals("test@test.test", isAuthenticated(login().headers["ANNIA_SESSION"]))
    }

    /**
     * Builds a header value: serialize the session, then sign it with key; ago moves the
     * yyMMddHHmmss timestamp back, 5 * 3600 * 1000 ms being five hours.
     */
    private fun signed(key: String, ago: Long) = SessionTransportTransformerMessageAuthentication(hex(key)).transformWrite(
        defaultSessionSerializer<AnniaSession>().serialize(
            AnniaSession("test@test.test", SimpleDateFormat("yyMMddHHmmss", Locale.FRANCE).format(Date(Date().time - ago)))))

    @Test
    fun missingForgedOrExpiredSessionIsRefused() = withServer {
        for ((session, error) in listOf(null to "Unauthorized", signed("000102030405060708090a0b0c0d0e0f", 0) to "Unauthorized",
                signed("feed", 5 * 3600 * 1000) to "Your token is expired")) {
            // A null message yields null, not true, and fails.
            assertEquals(true, assertFailsWith<IllegalAccessError> { isAuthenticated(session) }.message?.startsWith(error))
        }
    }
}
