package org.torvitia.clients.data.entitiesanderrors

/** A salon; distance, in km, is there when the list was asked for from a place. */
class SalonListItem(val id: Int?,
                    val code: String?,
                    val name: String?,
                    val city: String?,
                    val lat: Double?,
                    val lon: Double?,
                    val distance: Double?)
