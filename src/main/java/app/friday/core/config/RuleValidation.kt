/*
 * Checks the presence section of a FridayConfig and adds a ValidationError to a list the caller
 * passes in for each problem found, instead of throwing, so one pass reports every problem.
 * validate walks the rules, checks their ids and hands each rule to validateRule. validateRule
 * then checks the mood, reaction and tag and calls the speech, predicate, action and ttl checks.
 * After the loop, one more check over the whole list requires a catch-all rule. Named amounts and
 * times are looked up in the same presence thresholds. The strict flag only adds errors for
 * unknown predicates and for action kinds that ActionKind.fromId does not recognise.
 */
package app.friday.core.config

import kotlinx.serialization.json.JsonPrimitive

/** Validation of the presence rules: ids, catch-all, moods, speech, predicates, ttl and actions. */
internal object RuleValidation {
    fun validate(
        config: FridayConfig,
        strict: Boolean,
        errors: MutableList<ValidationError>,
    ) {
        val presence = config.presence

        if (presence.rules.isEmpty()) {
            errors += ValidationError("presence.rules", "no rules defined")
        }

        val ids = mutableSetOf<RuleId>()
        for ((index, rule) in presence.rules.withIndex()) {
            // The path shows the id when there is one and the list index otherwise, so a rule with
            // a blank id at index 3 is reported as "presence.rules[3]".
            val path = "presence.rules[${rule.id.value.ifBlank { index.toString() }}]"

            if (rule.id.value.isBlank()) {
                errors += ValidationError(path, "rule has no id")
            }
            // ids.add returns false when an equal RuleId is already in the set, so the first rule
            // with an id passes and each later rule with the same id gets its own error.
            if (!ids.add(rule.id)) {
                errors += ValidationError(path, "duplicate rule id '${rule.id}'")
            }

            validateRule(config, path, rule, strict, errors)
        }

        // Only enabled rules with no conditions count as catch-alls. An empty rule list fails here
        // as well, so it gets both this error and "no rules defined".
        val hasCatchAll = presence.rules.any { it.isEnabled && it.conditions.isEmpty() }
        if (!hasCatchAll) {
            errors += ValidationError("presence.rules", "needs a catch-all rule (empty 'when') as the last resort")
        }
    }

    private fun validateRule(
        config: FridayConfig,
        path: String,
        rule: Rule,
        strict: Boolean,
        errors: MutableList<ValidationError>,
    ) {
        val presence = config.presence

        if (!config.tokens.moods.containsKey(rule.mood)) {
            errors += ValidationError("$path.mood", "mood '${rule.mood}' does not exist")
        }
        // Reactions on rules and on actions (see validateActions) go through the same
        // PresenceValidation.checkReaction.
        rule.react?.let { PresenceValidation.checkReaction("$path.react", it, presence, errors) }
        rule.tag?.let { tag ->
            if (tag.isBlank()) {
                errors += ValidationError("$path.tag", "is empty")
            }
        }

        validateSpeech(path, rule, errors)
        validatePredicates(path, rule, presence.thresholds, strict, errors)
        validateActions(path, rule, presence, strict, errors)
        // ttlMin is optional, so it is only validated when it is set.
        rule.ttlMin?.let { validateTtl(path, it, presence.thresholds, errors) }
    }

    private fun validateSpeech(
        path: String,
        rule: Rule,
        errors: MutableList<ValidationError>,
    ) {
        if (rule.speech.isEmpty()) {
            errors += ValidationError("$path.speech", "needs at least one variant")
        }
        rule.speech.forEachIndexed { i, template ->
            for (problem in Template.problems(template)) {
                errors += ValidationError("$path.speech[$i]", problem)
            }
        }
    }

    private fun validatePredicates(
        path: String,
        rule: Rule,
        thresholds: Thresholds,
        strict: Boolean,
        errors: MutableList<ValidationError>,
    ) {
        for (predicate in rule.predicates) {
            // Invalid predicates are always reported. Unknown ones are reported only in strict
            // mode. Any other predicate type falls through to the empty else branch.
            when (predicate) {
                is Predicate.Invalid ->
                    errors += ValidationError("$path.when.${predicate.name}", predicate.reason)

                is Predicate.Unknown ->
                    if (strict) {
                        errors += ValidationError("$path.when.${predicate.name}", "unknown predicate")
                    }

                is Predicate.TickedWithinMin ->
                    checkAmount("$path.when.tickedWithinMin", predicate.minutes, thresholds, errors)

                is Predicate.EventStartsWithinMin ->
                    checkAmount("$path.when.eventStartsWithinMin", predicate.minutes, thresholds, errors)

                is Predicate.OverdueTasksAtLeast ->
                    checkAmount("$path.when.overdueTasksAtLeast.days", predicate.days, thresholds, errors)

                is Predicate.AfterLocalTime ->
                    checkTime("$path.when.afterLocalTime", predicate.time, thresholds, errors)

                // Other predicates carry nothing that needs checking.
                else -> {}
            }
        }
    }

    private fun checkAmount(
        path: String,
        amount: Amount,
        thresholds: Thresholds,
        errors: MutableList<ValidationError>,
    ) {
        // A literal must be strictly positive, so 0.0 and -5.0 both fail. A named amount only has
        // to exist in thresholds.numbers; the value it refers to is not checked here.
        when (amount) {
            is Amount.Literal ->
                if (amount.value <= 0.0) {
                    errors += ValidationError(path, "must be positive, is ${amount.value}")
                }
            is Amount.Named ->
                if (!thresholds.numbers.containsKey(amount.name)) {
                    errors += ValidationError(path, "unknown threshold '${amount.name}'")
                }
        }
    }

    private fun checkTime(
        path: String,
        time: TimeOfDay,
        thresholds: Thresholds,
        errors: MutableList<ValidationError>,
    ) {
        when (time) {
            is TimeOfDay.Literal ->
                if (!PresenceValidation.isTimeOfDay(time.hhmm)) {
                    errors += ValidationError(path, "'${time.hhmm}' is not HH:mm")
                }
            is TimeOfDay.Named ->
                if (!thresholds.times.containsKey(time.name)) {
                    errors += ValidationError(path, "unknown time threshold '${time.name}'")
                }
        }
    }

    private fun validateTtl(
        path: String,
        ttl: JsonPrimitive,
        thresholds: Thresholds,
        errors: MutableList<ValidationError>,
    ) {
        val amount = when {
            ttl.isString -> Amount.Named(ttl.content)
            else -> ttl.content.toDoubleOrNull()?.let(Amount::Literal)
        }
        if (amount == null) {
            errors += ValidationError("$path.ttlMin", "expects a number or a threshold name")
        } else {
            checkAmount("$path.ttlMin", amount, thresholds, errors)
        }
    }

    private fun validateActions(
        path: String,
        rule: Rule,
        presence: PresenceFile,
        strict: Boolean,
        errors: MutableList<ValidationError>,
    ) {
        // Going over the limit does not stop the checks: every action is still validated below,
        // including any beyond the second.
        if (rule.actions.size > 2) {
            errors += ValidationError("$path.actions", "at most 2 (primary, secondary)")
        }

        rule.actions.forEachIndexed { i, action ->
            val actionPath = "$path.actions[$i]"

            // The when stops at its first match, so a kind missing from the vocabulary never also
            // gets the strict unknown-kind error.
            when {
                !presence.actionVocabulary.contains(action.kind) ->
                    errors += ValidationError("$actionPath.kind", "'${action.kind}' is not in the action vocabulary")
                strict && ActionKind.fromId(action.kind) == null ->
                    errors += ValidationError("$actionPath.kind", "unknown action kind '${action.kind}'")
            }

            if (action.label.isBlank()) {
                errors += ValidationError("$actionPath.label", "is empty")
            }
            // A reply action passes if it has either non-blank reply text or a hideDays value.
            // With only hideDays set, this check passes.
            if (action.kind == ActionKind.Reply.id && action.reply.isNullOrBlank() && action.hideDays == null) {
                errors += ValidationError("$actionPath.reply", "a reply action needs reply text (or hideDays)")
            }
            // hideDays of 0 or less is rejected. A null hideDays is skipped.
            action.hideDays?.let { days ->
                if (days <= 0) {
                    errors += ValidationError("$actionPath.hideDays", "must be 1 or more")
                }
            }
            // Reply templates are checked for every action that has reply text, whatever its kind.
            action.reply?.let { reply ->
                for (problem in Template.problems(reply)) {
                    errors += ValidationError("$actionPath.reply", problem)
                }
            }
            action.react?.let { PresenceValidation.checkReaction("$actionPath.react", it, presence, errors) }
        }
    }
}
