package unnamed

/**
 * Read-only dimensions with no checks, so negative values are accepted; equality is by identity,
 * not by value.
 */
class Size2(val width: Int, val height: Int)
