/*
 * Declares twelve file-private slot constants, ordered Background first through Blades last.
 */
package app.friday.feature.home

/**
 * Reordering these constants changes each constant's ordinal and compareTo result.
 */
private enum class Slot { Background, Room, Sheet, BareProbe, Dock, Character, Behind, Card, Painting, Fireflies, Mist, Blades }
