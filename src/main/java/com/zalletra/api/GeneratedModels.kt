package com.zalletra.api

/*
 * The API's DTOs that the generated client (io.swagger.client.model) already describes: the same
 * JSON, one class each.
 */

typealias ApplicationDTO = io.swagger.client.model.ApplicationDTO
/**
 * Aliases, not subclasses: a value under either name is the same generated type, so both can be
 * passed interchangeably.
 */
typealias EntityDTO = io.swagger.client.model.EntityDTO
typealias ChatUserFullDTO = io.swagger.client.model.ChatUserFullDTO
typealias ChatUserRegistrationDTO = io.swagger.client.model.ChatUserRegistrationDTO
typealias ChatUserUpdateProfileDTO = io.swagger.client.model.ChatUserUpdateProfileDTO
typealias RequestDTO = io.swagger.client.model.RequestDTO
typealias RequestFullDTO = io.swagger.client.model.RequestFullDTO
typealias RequestNoteDTO = io.swagger.client.model.RequestNoteDTO
typealias RequestNoteFullDTO = io.swagger.client.model.RequestNoteFullDTO
typealias RequestNoteCreateDTO = io.swagger.client.model.RequestNoteCreateDTO
