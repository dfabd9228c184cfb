package ch.brineno.maze.generator.model;

/**
 * The four sides of a tile. The declaration order is the order in which walls are sorted, offered
 * and searched.
 */
public enum Direction {
    TOP,
    RIGHT,
    BOTTOM,
    LEFT;

    /**
     * The side that faces this one from the neighbouring tile.
     */
    public Direction invert() {
        return switch (this) {
            case TOP -> BOTTOM;
            case RIGHT -> LEFT;
            case BOTTOM -> TOP;
            case LEFT -> RIGHT;
        };
    }
}
