package app.friday.feature.hub

import app.friday.core.config.DaySlot
import app.friday.core.config.PaintedThemeTokens

const val GARDEN_HERO = 0.735f

/**
 * The garden's own look for one rendered frame: which painted theme dresses it, and which of that
 * theme's slots it shows.
 */
data class GardenLook(val theme: PaintedThemeTokens, val slot: DaySlot)
