package app.friday.feature.lock

import app.friday.core.blocker.CommitmentNow
import app.friday.domain.blocker.LockCause
import app.friday.domain.blocker.LockCopy
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.TimeFormat

data class LockCommit(val task: String, val end: String, val strict: Boolean, val focus: Boolean = false) {
	val title: String get() = CommitLockCopy.title(task)
	/**
	 * Focus with strict gets its own line; otherwise focus outranks strict.
	 */
	val sub: String get() = when {
		focus && strict -> CommitLockCopy.strictFocusSub(end)
		focus -> CommitLockCopy.focusSub(end)
		strict -> CommitLockCopy.strictSub(end)
		else -> CommitLockCopy.nudgeSub(end)
	}

	/**
	 * Prints only the two flags, leaving task and end out.
	 */
	override fun toString(): String = "LockCommit(strict=$strict, focus=$focus)"

	companion object {
		/**
		 * Task and strictness come from the current commitment.
		 */
		fun of(now: CommitmentNow, end: String, focus: Boolean = false) = LockCommit(now.title, end, now.strict, focus)
		/** The commitment's end as lock copy, formatted in the commitment's own zone. */
		fun end(now: CommitmentNow, copy: LockCopy, fmt: TimeFormat): String =
			copy.until(LockState.Locked(LockCause.Commitment, now.end, false), fmt.copy(now.zone))
	}
}
