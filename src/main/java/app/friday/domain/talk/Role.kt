package app.friday.domain.talk

/** Who wrote a thread row. */
enum class Role { User, Friday }
