package app.friday.feature.screentime
