package app.friday.feature.tasks

/**
 * State of a block, deciding which of its times can be edited.
 */
enum class BlockState {
    /** Not started yet: both times can be changed and the block can be removed. */
    Future,

    /** Started: only the end can be changed. */
    Running,

    /** Over: nothing can be changed, only viewed. */
    Ended,

    /** Cannot be changed. */
    ReadOnly,
}
