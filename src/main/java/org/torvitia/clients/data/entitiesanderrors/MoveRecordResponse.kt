package org.torvitia.clients.data.entitiesanderrors

/** The record as it stands after a move or a cancel. */
class MoveRecordResponse(val record: ClientOneRecordResponse?)
