/*
 * Distinguishes two card surfaces, Page and Sheet, as a closed set.
 */
package app.friday.feature.goals

enum class CardSurface { Page, Sheet }
