/*
 * Groups a cat face's shapes into layers, with the eyes' centre and the arrival's kind and origin
 * alongside.
 */
package app.friday.core.character

/**
 * Only the front layer has a default, an empty list, so callers may leave it out.
 */
class CatFaceShapes(
  val frame: List<CatShape>,
  val eyes: List<CatShape>,
  val eyesCenterX: Float,
  val eyesCenterY: Float,
  val extra: List<CatShape>,
  val arrival: List<CatShape>,
  val arrivalKind: CatArrival,
  val arrivalOriginX: Float,
  val arrivalOriginY: Float,
  val features: List<CatShape>,
  val front: List<CatShape> = emptyList(),
)
