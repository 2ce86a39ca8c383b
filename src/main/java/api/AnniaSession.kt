package api

/**
 * Session representation for Annia app
 *
 * Object that will be serialized in the response header.
 * This instance will be transformed using a HMAC.
 * Don't store sensitive data here.
 *
 * When this data will be send to the client again,
 * it will be decoded, we'll check that the HMAC is the same to be sure that the header hasn't been corrupted,
 * then a new instance of [api.AnniaSession] will be created with this data.
 */
data class AnniaSession(val email: String, val ttl: String)
