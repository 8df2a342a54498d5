package app.friday.core.config

/** The predicate structure of this rule's conditions, the list is an AND. */
val Rule.predicates: List<Predicate> get() = Predicate.parseAll(conditions)

/**
 * A rule is ON only if every condition predicate parses to a known [Predicate]
 * AND every action names a known [ActionKind].
 */
val Rule.isEnabled: Boolean
    get() = predicates.none { it is Predicate.Unknown } &&
        actions.all { ActionKind.fromId(it.kind) != null }
