/*
 * One chosen service, sent as "id;attributeId" in the services field with its quantity under
 * qty[id].
 */
package org.torvitia.clients.data.entitiesanderrors

data class SelectedService(val serviceId: Int, val attributeId: Int, val quantity: Int)
