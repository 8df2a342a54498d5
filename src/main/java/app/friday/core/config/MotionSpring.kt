/*
 * Pairs each spring design with a string SpringId and a two-number SpringSpec, so one enum
 * constant reaches both.
 */
package app.friday.core.config

/**
 * The six spring designs, each with its [SpringId] and [SpringSpec].
 */
enum class MotionSpring(val id: SpringId, val design: SpringSpec) {
    /**
     * Spatial entries use a first value below 1.0, and the second value falls from Fast to Slow.
     */
    SpatialFast(SpringId("spatialFast"), SpringSpec(0.6, 800.0)),
    SpatialDefault(SpringId("spatialDefault"), SpringSpec(0.8, 380.0)),
    SpatialSlow(SpringId("spatialSlow"), SpringSpec(0.8, 200.0)),
    /**
     * Effects entries hold the first value at 1.0.
     */
    EffectsFast(SpringId("effectsFast"), SpringSpec(1.0, 3800.0)),
    EffectsDefault(SpringId("effectsDefault"), SpringSpec(1.0, 1600.0)),
    EffectsSlow(SpringId("effectsSlow"), SpringSpec(1.0, 800.0)),
}
