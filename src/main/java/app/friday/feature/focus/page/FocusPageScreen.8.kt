package app.friday.feature.focus.page
