package app.friday.feature.hub

import app.friday.core.data.prefs.RoomShown
import app.friday.core.garden.RoomThing

/** The part of a thing that is recorded as shown. */
val RoomThing.shown: RoomShown
  get() = RoomShown(units, reached, cellUnit, day, mask)
