package base

/** How a BaseButton shows a press: NONE only by its hold colour, SCALE also by shrinking. */
enum class AnimationType {
    NONE,
    /**
     * SCALE also makes background state changes fade over 100 ms.
     */
    SCALE,
}
