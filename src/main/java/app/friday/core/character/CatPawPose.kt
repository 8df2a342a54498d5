package app.friday.core.character

/**
 * The cat's paw pose, read from its [CatTailPose].
 */
enum class CatPawPose {
  Hidden,
  Rest,
  Press,
  ;

  companion object {
    /**
     * Only Lash maps to Press; Still, Up and Twitch rest.
     */
    fun of(tail: CatTailPose): CatPawPose = when (tail) {
      CatTailPose.Hidden -> Hidden
      CatTailPose.Still, CatTailPose.Up, CatTailPose.Twitch -> Rest
      CatTailPose.Lash -> Press
    }
  }
}
