package app.friday.core.character

/**
 * The pose the character's face shows. Every [ChatPose] maps onto one of these; [Yawn] has
 * no chat pose of its own.
 */
enum class FacePose {
    Room, Proud, Soft, Think, Down, Yawn;

    companion object {
        /** The face pose matching [pose]. */
        fun of(pose: ChatPose): FacePose = when (pose) {
            // With no else branch, a new ChatPose fails to compile until it is mapped here.
            ChatPose.Room -> Room
            ChatPose.Proud -> Proud
            ChatPose.Soft -> Soft
            ChatPose.Think -> Think
            ChatPose.Down -> Down
        }
    }
}
