package org.torvitia.clients.data.entitiesanderrors

/** The server's answer around the payload of a call. */
class BaseResponse<T>(val payload: T?)
