package net.mamoe.mirai.api.http.adapter.internal.dto

import kotlinx.serialization.Serializable

/** Base of the HTTP adapter's result bodies. */
@Serializable
internal abstract class RestfulResult
