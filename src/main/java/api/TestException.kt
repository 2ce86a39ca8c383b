/*
 * Runs a Ktor app that keeps an AnniaSession in the ANNIA_SESSION header, signed with an HMAC, and
 * serves /login to issue one and /isAuthenticated to check it. main builds an Apache HTTP client,
 * closes it when the application stops and passes it to mainWithParameter.
 */
package api

import io.ktor.application.Application
import io.ktor.application.ApplicationCall
import io.ktor.application.ApplicationStopping
import io.ktor.application.call
import io.ktor.application.install
import io.ktor.client.HttpClient
import io.ktor.client.engine.apache.Apache
import io.ktor.client.engine.config
import io.ktor.response.respondText
import io.ktor.routing.get
import io.ktor.routing.routing
import io.ktor.sessions.SessionTransportTransformerMessageAuthentication
import io.ktor.sessions.Sessions
import io.ktor.sessions.get
import io.ktor.sessions.header
import io.ktor.sessions.sessions
import io.ktor.sessions.set
import io.ktor.util.hex
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun Application.main() {
    val client = HttpClient(Apache.config {
        customizeClient {
            useSystemProperties()
        }
    })
    environment.monitor.subscribe(ApplicationStopping) {
        client.close()
    }
    mainWithParameter(client)
}
fun Application.mainWithParameter(oauthHttpClient: HttpClient) {
    install(Sessions) {
        header<AnniaSession>("ANNIA_SESSION") {
            // The key is hex-decoded from annia.sessionKey; without that setting, a random 16-byte
            // key is made at each start, so headers issued before a restart fail the check.
            transform(SessionTransportTransformerMessageAuthentication(environment.config
                .propertyOrNull("annia.sessionKey")?.getString()?.let(::hex) ?: ByteArray(16).apply(SecureRandom()::nextBytes)))
        }
    }
    routing {
        get("/login") {
            call.checkAdminAndSendHeader()
        }
        get("/isAuthenticated") {
            val session = call.getSession()
            call.respondText(session.email)
        }
    }
}
suspend fun ApplicationCall.checkAdminAndSendHeader() {
    // ttl holds the issue time to the second, and getSession parses it with the same pattern, so
    // both patterns must stay identical.
    val formatDate = SimpleDateFormat("yyMMddHHmmss", Locale.FRANCE)
    formatDate.format(Date())?.let {
            sessions.set(AnniaSession("test@test.test", it))
            respondText("LOGIN OK")
    } ?: throw InternalError("Creation token failed")
}
fun ApplicationCall.getSession(): AnniaSession {
    val formatDate = SimpleDateFormat("yyMMddHHmmss", Locale.FRANCE)
    // A missing session, an unparsable ttl or an age outside 0 to 240 minutes throws
    // IllegalAccessError; a future ttl gives a negative age. The age is truncated, so 240 min 59 s
    // is still accepted and 241 minutes is expired.
    sessions.get<AnniaSession>()?.let {
        formatDate.parse(it.ttl)?.let { ttlClient ->
            // On regarde la différence entre le temps actuel et le temps du client
            val duration = TimeUnit.MINUTES.convert(Date().time - ttlClient.time, TimeUnit.MILLISECONDS)
            // Conversion en minutes, si la différence > 4 heures le token est considéré expiré
            if (duration in 0..(4*60)) return it
            else throw IllegalAccessError("Your token is expired. Go to /authenticate to have a new one please")
        } ?: throw IllegalAccessError("TTL invalid")
    } ?: throw IllegalAccessError("Unauthorized")
}
