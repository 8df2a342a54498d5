package app.friday.domain.presence

import app.friday.core.config.RuleId
import app.friday.core.config.Template

/**
 * Chooses one template by a stable daily rule, then interpolates deterministic values.
 * It never asks a model or changes a line after context assembly.
 */
class TemplateSpeechProvider : SpeechProvider {

    override suspend fun speak(context: SpeechContext): Speech? = render(context)

    fun render(context: SpeechContext): Speech? {
        // Templates are prepared before filtering, so the placeholder check sees the name-less
        // form when there is no name.
        val usable = context.variants
            .map { prepare(it, context.facts) }
            .filter { usable(it, context.facts) }
        if (usable.isEmpty()) return null

        // Same rule, date and facts always pick the same variant; a new day or changed facts may
        // pick another.
        val seed = fnv1a("${context.ruleId}|${context.date}|${context.facts.digest}")
        return assemble(usable[Math.floorMod(seed, usable.size.toLong()).toInt()], context.facts)
    }

    fun fill(template: String, facts: SpeechFacts): String =
        fillText(prepare(template, facts), facts).replace(SPACES, " ").trim()

    private fun prepare(template: String, facts: SpeechFacts): String =
        if (facts.hasName) template else Template.withoutName(template)

    private fun usable(template: String, facts: SpeechFacts): Boolean =
        Template.placeholdersIn(template).all { facts.value(it) != null }

    private fun assemble(template: String, facts: SpeechFacts): Speech {
        // Only the first bracketed segment gets a span.
        val reference = REF.find(template)
            ?: return Speech(fillText(template, facts))
        val before = fillText(template.substring(0, reference.range.first), facts)
        val inferred = fillText(reference.groupValues[1], facts)
        val after = fillText(template.substring(reference.range.last + 1), facts)
        // An empty bracketed segment yields no span.
        if (inferred.isEmpty()) return Speech(before + after)
        return Speech("$before$inferred$after", before.length, before.length + inferred.length)
    }

    private fun fillText(text: String, facts: SpeechFacts): String =
        PLACEHOLDER.replace(text) { facts.value(it.groupValues[1]).orEmpty() }

    private fun fnv1a(text: String): Long {
        var hash = FNV_OFFSET
        text.toByteArray(Charsets.UTF_8).forEach { byte ->
            hash = hash xor (byte.toLong() and BYTE_MASK)
            hash *= FNV_PRIME
        }
        // Clears the sign bit so the seed is never negative.
        return hash and Long.MAX_VALUE
    }

    private companion object {
        // A template may carry one bracketed segment, e.g. [next Wednesday]; its span is kept in Speech.
        val REF = Regex("""\[([^\[\]]*)\]""")
        val PLACEHOLDER = Regex("""\{([^{}]*)\}""")
        val SPACES = Regex("""\s+""")
        // Unsigned-to-signed conversions are not compile-time constants, so these two are plain vals.
        val FNV_OFFSET = 0xcbf29ce484222325uL.toLong()
        val FNV_PRIME = 0x100000001b3uL.toLong()
        const val BYTE_MASK = 0xff.toLong()
    }
}
