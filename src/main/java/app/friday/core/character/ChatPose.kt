package app.friday.core.character

/** A reply pose over the chat face's room mood. */
enum class ChatPose {
    /**
     * Unlike FacePose, there is no Yawn value here.
     */
    Room,
    Proud,
    Soft,
    Think,
    Down,
}
