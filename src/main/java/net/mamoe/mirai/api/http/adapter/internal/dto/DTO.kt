package net.mamoe.mirai.api.http.adapter.internal.dto

/** Marker of the adapter's data transfer objects. */
interface DTO
