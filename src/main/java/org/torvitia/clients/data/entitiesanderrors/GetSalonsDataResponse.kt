/*
 * Salons that salons/data returns for the requested codes, each parsed as a SalonListItem.
 */
package org.torvitia.clients.data.entitiesanderrors

class GetSalonsDataResponse(val salons: List<SalonListItem>?)
