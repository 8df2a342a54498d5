package app.friday.feature.tasks

/** A task to capture, built from a shared subject and text. */
data class SharedTask(val title: String, val notes: String?) {
    companion object {
        private val Spaces = Regex("\\s+")

        fun parse(subject: String?, text: String?): SharedTask {
            val body = (text ?: "").trim()
            val heading = collapse(subject ?: "")

            return if (heading.isNotEmpty()) {
                // A body equal to the subject would only repeat it; the empty string is later
                // dropped as blank.
                fromTitle(heading, listOf((if (body == heading) null else body).orEmpty()))
            } else {
                fromText(body)
            }
        }

        /**
         * No subject arrived, so the title has to come out of the body: the first non-blank line without
         * its links; failing that, the host and path of its first link.
         */
        private fun fromText(body: String): SharedTask {
            val head = body.lines().firstOrNull { it.isNotBlank() }.orEmpty()
            val rest = body.lines().dropWhile { it.isBlank() }.drop(1).joinToString("\n").trim()
            val links = NoteLinks.all(head)
            // Links become spaces so neighbouring words stay apart; collapse then squeezes the
            // runs.
            val prose = collapse(cut(head, NoteLinks.ranges(head)))

            // With neither prose nor a link, the title is empty.
            val title = prose.ifEmpty { links.firstOrNull()?.let(::hostAndPath) }.orEmpty()
            return fromTitle(title, listOf(links.joinToString("\n"), rest))
        }

        /** Titles keep 200 code points, the rest spills into the notes; notes keep 4000. */
        private fun fromTitle(title: String, rest: List<String>): SharedTask {
            // Counting code points never splits a surrogate pair.
            val (fits, spill) = title.splitAtCodePoints(200)
            // Spilled title text leads the notes; blank parts are dropped so no empty lines
            // appear.
            val note = (listOf(spill.trim()) + rest).filter { it.isNotBlank() }.joinToString("\n")
            return SharedTask(
                title = fits.trim(),
                notes = note.ifEmpty { null }?.splitAtCodePoints(4000)?.first,
            )
        }

        /** Replaces each of the given ranges with a space, keeping everything between them. */
        private fun cut(text: String, ranges: List<IntRange>): String = buildString {
            var from = 0
            // Ranges must be ascending and non-overlapping, or append gets a start past its end.
            for (range in ranges) {
                append(text, from, range.first).append(' ')
                from = range.last + 1
            }
            append(text.substring(from))
        }

        private fun hostAndPath(url: String): String =
            NoteLinks.label(url.substringBefore('?').substringBefore('#'))

        private fun collapse(text: String): String = text.trim().replace(Spaces, " ")

        private fun String.splitAtCodePoints(max: Int): Pair<String, String> =
            if (codePointCount(0, length) <= max) this to ""
            else substring(0, offsetByCodePoints(0, max)) to substring(offsetByCodePoints(0, max))
    }
}
