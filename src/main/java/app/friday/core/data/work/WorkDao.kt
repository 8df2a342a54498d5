package app.friday.core.data.work

/**
 * Whether the change numbered [seq] covers this entry: undo entries are matched by their
 * undo change id, all others by their change id.
 */
fun OutboxEntity.landedBy(seq: Long): Boolean {
  val replyingTo = if (kind == "undo") undoChangeId else changeId
  // With no id yet the entry is never landed. For example, change id 12 is landed by seq 12 or
  // later, but not by 11.
  return replyingTo != null && replyingTo <= seq
}
