package org.torvitia.clients.data.entitiesanderrors

/** The answer of the sign-in calls; a sign-in carries its token. */
class ServerResponse(val success: Boolean?, val token: String?)
