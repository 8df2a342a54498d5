package app.friday.core.character

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize

/**
 * A decoration placed at [offset] with [size]. Its [draw] body receives the modifier, the
 * runtime [CharacterState] and a provider of the live perch value.
 */
public class PerchPart(
    public val offset: DpOffset,
    public val size: DpSize,
    internal val draw: (Modifier, CharacterState, () -> Float) -> Modifier,
)
