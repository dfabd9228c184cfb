/*
 * Checks that the Maze constructor rejects a side shorter than two, and a start and end that
 * coincide or do not lie on the outer edge.
 */
package ch.brineno.maze.generator.model;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MazeTest {

    @Test
    void sizesBelowTwoAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> new Maze(1, 5, 1L));
        assertThrows(IllegalArgumentException.class, () -> new Maze(5, 1, 1L));
        assertDoesNotThrow(() -> new Maze(2, 2, 1L));
    }

    @Test
    void startAndEndMustBeDistinctEdgePositions() {
        assertThrows(IllegalArgumentException.class,
                () -> new Maze(5, 5, 1L, new Position(0, 2), new Position(0, 2)));
        // (2, 2) is interior in a 5x5 grid, as is the end (3, 3) below, even though its start (0,
        // 0) is a corner.
        assertThrows(IllegalArgumentException.class,
                () -> new Maze(5, 5, 1L, new Position(2, 2), new Position(4, 4)));
        assertThrows(IllegalArgumentException.class,
                () -> new Maze(5, 5, 1L, new Position(0, 0), new Position(3, 3)));
        // Any one coordinate on a border puts the position on the edge.
        assertDoesNotThrow(() -> new Maze(5, 5, 1L, new Position(2, 0), new Position(4, 1)));
        // (0, 3) lies on the left edge and (1, 4) on the bottom edge.
        assertDoesNotThrow(() -> new Maze(5, 5, 1L, new Position(0, 3), new Position(1, 4)));
    }
}
