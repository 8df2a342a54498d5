/*
 * Names a private function type that maps one float value to another.
 */
package app.friday.feature.goals

private typealias RulerLabelFunction = (Float) -> Float
