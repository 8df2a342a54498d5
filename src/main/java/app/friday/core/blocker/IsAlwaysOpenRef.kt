package app.friday.core.blocker

// the engine's exemption check as a package predicate
private fun isAlwaysOpenRef(engine: BlockerEngine): (String) -> Boolean = engine::isAlwaysOpen
