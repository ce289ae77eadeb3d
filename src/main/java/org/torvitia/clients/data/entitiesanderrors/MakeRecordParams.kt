package org.torvitia.clients.data.entitiesanderrors

/** Input to RemoteRepository.makeRecord: RecordCheckParams plus the client's contact fields. */
data class MakeRecordParams(
    val salonId: Int,
    val eId: Int,
    val date: String,
    val time: String,
    val duration: Int,
    val services: List<SelectedService>,
    val cabinetId: Int,
    val name: String?,
    val phone: String,
    val email: String?,
    val comments: String?
)
