package app.friday.feature.focus.screen
