package app.friday.domain.talk

/**
 * Friday's body-language faces. Each face has a wire string; mood faces also carry
 * their mood, the visual-only states (`room`, `soft`) have none.
 */
enum class Face(val wire: String, val mood: String?) {
    /**
     * Room and Soft have no mood.
     */
    Room("room", null),
    Soft("soft", null),
    Proud("proud", "proud"),
    Happy("happy", "happy"),
    Focused("focused", "focused"),
    Worried("worried", "worried"),
    Sad("sad", "sad"),
    Sleepy("sleepy", "sleepy"),
    ;

    companion object {
        /**
         * Null or unknown wire strings give null, with no fallback face.
         */
        fun of(wire: String?): Face? = entries.find { it.wire == wire }
    }
}
