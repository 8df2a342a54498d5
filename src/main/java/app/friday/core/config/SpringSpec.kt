package app.friday.core.config

/**
 * A spring defined by damping ratio and stiffness.
 *
 * @property dampingRatio damping ratio of the spring.
 * @property stiffness stiffness of the spring.
 */
data class SpringSpec(val dampingRatio: Double, val stiffness: Double)
