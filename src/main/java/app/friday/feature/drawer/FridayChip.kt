package app.friday.feature.drawer

// Friday destinations beyond the drawer list, handed off to the host.
enum class FridayChip { Tasks, Goals, More, Chat, Focus }
