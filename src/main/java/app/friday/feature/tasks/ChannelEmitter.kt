package app.friday.feature.tasks

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

private class ChannelEmitter(private val scope: ProducerScope<TasksUi>) : FlowCollector<TasksUi> {
    override suspend fun emit(value: TasksUi) {
        // send suspends while the channel is full, slowing the upstream flow.
        scope.send(value)
    }
}
