package app.friday.feature.goals

import app.friday.core.config.ColorRole

/** The color roles a card is drawn with: ink, muted text and surface. */
class CardRoles(val ink: ColorRole, val muted: ColorRole, val surface: ColorRole)
