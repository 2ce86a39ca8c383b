/*
 * Serializable REST result whose data payload is a map from string keys to string values.
 */
package net.mamoe.mirai.api.http.adapter.internal.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class StringMapRestfulResult(
    val data: Map<String, String>,
) : RestfulResult()
