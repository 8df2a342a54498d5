package app.friday.domain.plan

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * Everything the gate reads, crossing in as values: no clock reads, nothing to fake. The
 * instant and the local wall clock arrive separately; `today` defaults to the wall clock's date.
 */
data class GateInputs(
  val now: Instant,
  val local: LocalDateTime,
  val wake: LocalTime,
  val windDown: LocalTime,
  val switchOn: Boolean,
  val planOn: Boolean,
  val care: Boolean,
  val day: GateDay?,
  val today: LocalDate = local.toLocalDate(),
)
