/*
 * Carries the salon, employee, slot, duration, services and cabinet that
 * RemoteRepository.recordCheck turns into request parameters.
 */
package org.torvitia.clients.data.entitiesanderrors

data class RecordCheckParams(
    val salonId: Int,
    val eId: Int,
    val date: String,
    val time: String,
    val duration: Int,
    val services: List<SelectedService>,
    val cabinetId: Int
)
