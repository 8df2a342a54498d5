package app.friday.core.data.agenda

private const val TAG = "ServerAgenda"
/**
 * The HTTP status code for Unauthorized.
 */
private const val UNAUTHORIZED = 401
