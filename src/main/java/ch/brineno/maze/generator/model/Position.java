package ch.brineno.maze.generator.model;

import lombok.NonNull;
import lombok.Value;

/**
 * A tile's coordinates in the grid. y == 0 is the top edge, so TOP moves to y - 1.
 */
@Value
public class Position {

    int x;
    int y;

    /**
     * The neighbouring position on the given side. It may lie outside the maze.
     */
    @NonNull
    public Position move(@NonNull Direction direction) {
        return switch (direction) {
            case TOP -> new Position(x, y - 1);
            case RIGHT -> new Position(x + 1, y);
            case BOTTOM -> new Position(x, y + 1);
            case LEFT -> new Position(x - 1, y);
        };
    }
}
