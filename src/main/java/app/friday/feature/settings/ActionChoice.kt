package app.friday.feature.settings

/**
 * A selectable device-action setting: an internal [value] and the user-facing
 * [label] shown in the picker.
 */
internal class ActionChoice(val value: String?, val label: String)
