/*
 * Lists five choices: three fixed spans, Pick, and None.
 */
package app.friday.feature.goals

enum class By { Month, ThreeMonths, Year, Pick, None }
