package app.friday.core.character

import app.friday.core.config.CharacterId

/** The available character looks. */
object CharacterLooks {

    val all: List<CharacterLook> = listOf(EggLook, CatLook)

    /**
     * If two looks share an id, the later one in all wins.
     */
    private val byId = all.associateBy { it.id }

    /** The look with this id, or the egg when there is none. */
    fun of(id: CharacterId): CharacterLook = byId[id] ?: EggLook
}
