/*
 * Checks a HubSpotsTokens tree and appends one ValidationError per problem to the caller's list
 * instead of throwing, so a single pass reports every fault. validate walks shelf, board, path and
 * cat in that order. A null section records "missing" at its own path and skips its children. Each
 * error path is the caller's prefix plus field names, for example "hub.shelf.x0". The shared
 * checks differ: share accepts 0 to 1 inclusive, size rejects zero, and holds demands exactly
 * three.
 */
package app.friday.core.config

/**
 * 校验场景上各处位置参数,把问题按路径记进 errors。
 */
public object HubSpotValidation {

    /**
     * This is the required value of every holds field and the exact count of path middles.
     */
    private const val HOLDS: Int = 3

    public fun validate(path: String, spots: HubSpotsTokens?, errors: MutableList<ValidationError>) {
        if (spots == null) {
            errors.add(ValidationError(path, "missing"))
            return
        }
        shelf("$path.shelf", spots.shelf, errors)
        board("$path.board", spots.board, errors)
        // The path section is reported under the key "path", matching spots.path.
        grass("$path.path", spots.path, errors)
        spots.cat.let { cat ->
            if (cat == null) {
                errors.add(ValidationError("$path.cat", "missing"))
            } else {
                share("$path.cat.x", cat.x, errors)
                share("$path.cat.base", cat.base, errors)
                size("$path.cat.head", cat.head, errors)
            }
        }
    }

    private fun shelf(path: String, shelf: ShelfSpot?, errors: MutableList<ValidationError>) {
        if (shelf == null) {
            errors.add(ValidationError(path, "missing"))
            return
        }
        share("$path.x0", shelf.x0, errors)
        share("$path.x1", shelf.x1, errors)
        share("$path.y", shelf.y, errors)
        size("$path.jarWidth", shelf.jarWidth, errors)
        // 依次是 1、2、3 个罐子时的中点列表,每个值都在 0 到 1 之间
        val one = shelf.x.map { it.size } == (1..3).toList() &&
            shelf.x.flatten().none { it < 0.0 || it > 1.0 }
        // The list sizes must equal [1, 2, 3], so [[0.5],[0.3,0.7],[0.2,0.5,0.8]] passes, while
        // four lists or any 1.2 gives one error.
        if (!one) {
            errors.add(ValidationError("$path.x", "must hold the middles for 1 to 3 jars, each 0 to 1"))
        }
        holds("$path.holds", shelf.holds, errors)
    }

    private fun board(path: String, board: BoardSpot?, errors: MutableList<ValidationError>) {
        if (board == null) {
            errors.add(ValidationError(path, "missing"))
            return
        }
        share("$path.x0", board.x0, errors)
        share("$path.x1", board.x1, errors)
        share("$path.y0", board.y0, errors)
        share("$path.y1", board.y1, errors)
        // This runs even when a corner failed share, so one bad value can add two errors. x0 = x1
        // = 0.5 fails here.
        if (board.x1 <= board.x0 || board.y1 <= board.y0) {
            errors.add(ValidationError(path, "the face must have a size"))
        }
        board.one.let { one ->
            if (one == null) {
                errors.add(ValidationError("$path.one", "missing"))
            } else {
                share("$path.one.x", one.x, errors)
                share("$path.one.y", one.y, errors)
                size("$path.one.width", one.width, errors)
            }
        }
        holds("$path.holds", board.holds, errors)
    }

    private fun grass(path: String, grass: PathSpot?, errors: MutableList<ValidationError>) {
        if (grass == null) {
            errors.add(ValidationError(path, "missing"))
            return
        }
        // Size and range faults share one message, so x = [0.1, 0.5] fails on size alone.
        if (grass.x.size != HOLDS || grass.x.any { it < 0.0 || it > 1.0 }) {
            errors.add(ValidationError("$path.x", "must hold 3 middles, each 0 to 1"))
        }
        share("$path.base", grass.base, errors)
        size("$path.potWidth", grass.potWidth, errors)
        holds("$path.holds", grass.holds, errors)
    }

    private fun holds(path: String, value: Int, errors: MutableList<ValidationError>) {
        if (value != HOLDS) errors.add(ValidationError(path, "must be $HOLDS"))
    }

    private fun share(path: String, value: Double, errors: MutableList<ValidationError>) {
        // The bounds are inclusive, so 0.0 and 1.0 both pass.
        if (value < 0.0 || value > 1.0) {
            errors.add(ValidationError(path, "missing or not 0 to 1"))
        }
    }

    private fun size(path: String, value: Double, errors: MutableList<ValidationError>) {
        // Zero fails here although share accepts it, and 1.0 still passes.
        if (value <= 0.0 || value > 1.0) {
            errors.add(ValidationError(path, "must be above 0 and at most 1"))
        }
    }
}
