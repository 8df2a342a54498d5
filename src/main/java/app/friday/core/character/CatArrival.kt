package app.friday.core.character

/** An extra one-shot played over the cat's entrance. */
enum class CatArrival { None, Shades, Bubble }
