package app.friday.feature.tasks

import app.friday.domain.work.OpId

/** A toast message together with the ops it concerns. */
data class HandedToast(
    val message: ToastMessage,
    val ops: List<OpId>,
)
