/*
 * Immutable holder for one base URL string, compared by value.
 */
package app.friday.core.network

data class ApiConfig(val baseUrl: String)
