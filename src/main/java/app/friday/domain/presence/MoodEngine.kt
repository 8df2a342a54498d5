package app.friday.domain.presence

import app.friday.core.config.ActionKind
import app.friday.core.config.ActionSpec
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.config.Predicate
import app.friday.core.config.Rule
import app.friday.core.config.predicates
import app.friday.core.model.Event
import app.friday.domain.work.Task

/**
 * Decides Friday's presence from facts. Given [PresenceInputs] and the loaded [FridayConfig] it
 * returns one [PresenceState].
 *
 * Default mood, rules, tags, gaze and the fallback quip are read off [FridayConfig]. The line is
 * *said* by the injected [TemplateSpeechProvider] from the rule's template pool.
 */
class MoodEngine(private val speech: TemplateSpeechProvider = TemplateSpeechProvider()) {

    fun evaluate(inputs: PresenceInputs, config: FridayConfig): PresenceState {
        val now = inputs.now
        val summary = PresenceFacts(inputs, config)

        // The first matching active rule wins.
        val rule = config.activeRules.firstOrNull { summary.matches(it) }

        // A manual override supersedes the rule's mood, but only if it is still selectable.
        val override = inputs.prefs.override?.takeIf { selectable(it, config) }

        // Precedence is a selectable override, then the matched rule's mood, then the default
        // mood. The lookup on the next line can still be null when the mood has no presence entry.
        val mood = override ?: rule?.mood ?: config.presence.defaultMood
        val spec = config.presence.moods[mood]

        // Resolve the rule's subject once — the task being nudged, the event on deck — and reuse it
        // for both the line's merge fields and the line's reference, so the two agree.
        val subject = rule?.let { Subject.of(it, summary) } ?: Subject()
        val facts = subject.speechFacts(summary, inputs)

        // With no matching rule, Friday says nothing.
        val line = if (rule != null) say(rule, facts, summary, config) else Speech()

        // An override shows its own mood's tag, since the rule's tag belongs to a different mood.
        // Without an override the rule's tag wins over the mood tag, and an empty string is the
        // last resort.
        val chipLabel = when {
            override != null -> spec?.tag.orEmpty()
            else -> rule?.tag ?: spec?.tag.orEmpty()
        }
        // The companion's contextual tools — fixed by the rule that owns the mood.
        val actions = rule?.let { r ->
            r.actions.mapNotNull { action(it, r, facts, subject.event, summary) }
        }.orEmpty()
        // A mood with no spec borrows the default mood's gaze. getValue throws if the default mood
        // itself is missing from the presence moods.
        val gaze = spec?.gaze ?: config.presence.moods.getValue(config.presence.defaultMood).gaze
        val ref = ref(line, facts, subject, summary)

        // snoozed is false when quietUntil is null or not after now.
        return PresenceState(
            mood = mood,
            ruleId = rule?.id,
            tag = chipLabel,
            speech = line,
            actions = actions,
            gaze = gaze,
            ref = ref,
            react = rule?.react,
            quiet = inputs.prefs.quietUntil?.isAfter(now) == true,
            overridden = override != null,
            nextChangeAt = NextChange.of(summary, inputs, config),
        )
    }

    /** An override counts only for a mood the tokens define and the presence marks selectable. */
    private fun selectable(id: MoodId, config: FridayConfig): Boolean =
        config.tokens.moods.containsKey(id) && config.presence.moods[id]?.selectable == true

    /**
     * Said via the [speech] provider, which fills the merge fields from [facts].
     * Falls back to the copy fallback quip when nothing renders from the rule's templates.
     */
    private fun say(
        rule: Rule,
        facts: SpeechFacts,
        summary: PresenceFacts,
        config: FridayConfig,
    ): Speech {
        val context = SpeechContext(
            ruleId = rule.id,
            variants = rule.speech,
            facts = facts,
            date = summary.today,
        )
        // There are two attempts: the rule's own templates, then the fallback quip alone. If
        // neither renders, the result is an empty Speech.
        return speech.render(context)
            ?: speech.render(context.copy(variants = listOf(config.presence.copy.fallback)))
            ?: Speech()
    }

    /** Render a rule's declared [spec] for this moment, or drop it if its kind is not a known one. */
    private fun action(
        spec: ActionSpec,
        rule: Rule,
        facts: SpeechFacts,
        event: Event?,
        at: PresenceFacts,
    ): PresenceAction? {
        // Unknown kind ids yield null, which mapNotNull drops from the actions.
        val kind = ActionKind.fromId(spec.kind) ?: return null
        val openEvent = kind == ActionKind.OpenEvent
        return PresenceAction(
            kind = kind,
            label = spec.label,
            reply = spec.reply?.let { speech.fill(it, facts) },
            react = spec.react,
            // Event fields are set only for OpenEvent, from the subject's event.
            eventId = event?.id.takeIf { openEvent },
            eventStart = event?.start.takeIf { openEvent },
            eventEnd = event?.end.takeIf { openEvent },
            hideRule = rule.id.takeIf { spec.hideDays != null },
            hideUntil = spec.hideDays?.let { at.today.plusDays(it.toLong()).atStartOfDay(at.zone).toInstant() },
        )
    }

    /**
     * The face a line points at: only a reference the reader can act on. A `{task}`
     * becomes a [PresenceRef.Task] when the subject is an open task (a done one is not actionable);
     * an `{event}` becomes a [PresenceRef.Event]. A line with no reference is `null`.
     */
    private fun ref(line: Speech, facts: SpeechFacts, subject: Subject, presence: PresenceFacts): PresenceRef? {
        if (!line.hasRef) return null
        // The first equal branch decides. Text equal to both titles resolves as the task, and
        // gives null if that task is done, without trying the event.
        return when (line.text.substring(line.refStart, line.refEnd)) {
            facts.value("task") -> subject.task?.takeIf { presence.isOpen(it) }?.let { PresenceRef.Task(it.id) }
            facts.value("event") -> subject.event?.let { PresenceRef.Event(it.id) }
            else -> null
        }
    }

    /** The things a rule is *about*, resolved from the facts so line and reference agree. */
    private class Subject(
        val task: Task? = null,
        val event: Event? = null,
        val overdueDays: Long? = null,
        val night: Boolean = false,
        val dueTodayCount: Boolean = false,
    ) {
        fun speechFacts(summary: PresenceFacts, inputs: PresenceInputs): SpeechFacts = SpeechFacts(
            name = inputs.prefs.name,
            task = task?.title,
            event = event?.title,
            time = when {
                // Night rules quote the wind-down time, not an event start.
                night -> formatLocalTime(summary.windDown, inputs.prefs.use24Hour)
                else -> event?.let { formatClock(it.start, summary.zone, inputs.prefs.use24Hour) }
            },
            count = (if (dueTodayCount) summary.dueToday else summary.open).size,
            duration = when {
                // 1 gives "1 day" and 3 gives "3 days". Without an overdue count the event's
                // duration is used.
                overdueDays != null -> if (overdueDays == 1L) "1 day" else "$overdueDays days"
                else -> event?.let(::eventDuration)
            },
        )

        companion object {
            fun of(rule: Rule, facts: PresenceFacts): Subject {
                val preds = rule.predicates
                // Only the first OverdueTasksAtLeast counts. If it has no days, or minutesOf
                // yields null, the return@let makes overdue null.
                val overdue = preds.filterIsInstance<Predicate.OverdueTasksAtLeast>().firstOrNull()
                    ?.let { it.days?.let { d -> facts.overdue(facts.minutesOf(d) ?: return@let null) } }
                // The worst task is the one with the most overdue days.
                val worstOverdue = overdue?.maxByOrNull { it.second }
                return Subject(
                    task = when {
                        // Task precedence: worst overdue, then last ticked, then first due today,
                        // then first open.
                        worstOverdue != null -> worstOverdue.first
                        preds.any { it is Predicate.TickedWithinMin } -> facts.lastTicked
                        preds.any { it is Predicate.DueTodayOpenAtLeast } -> facts.dueToday.firstOrNull()
                        else -> facts.open.firstOrNull()
                    },
                    event = if (preds.any { it is Predicate.EventInProgress }) facts.inProgress else facts.nextEvent,
                    overdueDays = worstOverdue?.second,
                    night = preds.any { it is Predicate.BetweenWindDownAndWake },
                    dueTodayCount = preds.any { it is Predicate.DueTodayOpenAtLeast },
                )
            }
        }
    }
}
