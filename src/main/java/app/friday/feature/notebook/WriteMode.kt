/*
 * A fixed set of three modes that carry no extra data.
 */
package app.friday.feature.notebook

enum class WriteMode {
    New,
    Edit,
    Wrong,
}
