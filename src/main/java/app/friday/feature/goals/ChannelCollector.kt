package app.friday.feature.goals

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/** Forwards mapped UI states into the producer channel. */
private class ChannelCollector(private val scope: ProducerScope<GoalsUi>) : FlowCollector<GoalsUi> {
  /**
   * send suspends when the channel is full, holding back upstream mapping.
   */
  override suspend fun emit(value: GoalsUi) = scope.send(value)
}
