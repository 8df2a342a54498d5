package app.friday.feature.focus.screen

/**
 * Which Continue a hold on the home screen leads to: none, coming back into focus, or closing
 * the setup.
 */
enum class HomeStep { None, ComeBack, CloseSetup }
