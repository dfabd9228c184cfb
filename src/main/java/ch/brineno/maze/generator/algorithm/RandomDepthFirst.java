/*
 * Carves passages into a Maze by a randomized depth-first walk that starts at the end tile and
 * backtracks through an explicit stack. run() executes three phases in order: preDig opens the end
 * tile's outer wall and seeds the stack, dig carves and marks the solution path when it reaches
 * the start, and postDig opens the start tile's outer wall. The Random is seeded from the maze's
 * seed, so the same seed, size and positions yield the same maze.
 */
package ch.brineno.maze.generator.algorithm;

import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.model.Tile;

import io.vavr.control.Option;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Random;

import lombok.NonNull;

import static ch.brineno.maze.generator.model.Direction.BOTTOM;
import static ch.brineno.maze.generator.model.Direction.LEFT;
import static ch.brineno.maze.generator.model.Direction.RIGHT;
import static ch.brineno.maze.generator.model.Direction.TOP;

public class RandomDepthFirst implements MazeGeneratorAlgorithm {

    @NonNull
    private final Maze maze;
    @NonNull
    private final Random random;
    /**
     * The head of this stack is where push and peek act, so from bottom to top it always holds one
     * connected path from the end to the current tile.
     */
    @NonNull
    private final Deque<Position> positions = new LinkedList<>();

    public RandomDepthFirst(@NonNull Maze maze) {
        this.maze = maze;
        this.random = new Random(maze.getRandomSeed());
    }

    public void run() {
        preDig();
        dig();
        postDig();
    }

    private void preDig() {
        Position end = maze.getEnd();
        Tile endTile = maze.getEndTile();

        // Checks run in the order top, left, bottom, right, so a corner end opens only the first
        // matching side; the default end (width-1, height-1) opens BOTTOM. Maze hardened this
        // outer wall, so it is unhardened before digFrom can clear it, and digFrom also marks the
        // end visited so it is never entered again.
        if (end.getY() == 0) {
            endTile.enableDiggingToOrFrom(TOP);
            endTile.digFrom(TOP);
        } else if (end.getX() == 0) {
            endTile.enableDiggingToOrFrom(LEFT);
            endTile.digFrom(LEFT);
        } else if (end.getY() == maze.getHeight() - 1) {
            endTile.enableDiggingToOrFrom(BOTTOM);
            endTile.digFrom(BOTTOM);
        } else if (end.getX() == maze.getWidth() - 1) {
            endTile.enableDiggingToOrFrom(RIGHT);
            endTile.digFrom(RIGHT);
        }

        positions.push(end);
    }

    private void dig() {
        while (!positions.isEmpty()) {
            Position currentPosition = positions.peek();
            Tile currentTile = maze.getTileAt(currentPosition).get();
            // Only walls still standing and not hardened are offered, so hardened outer edges and
            // directions already tried are never chosen, and the neighbor lookup stays inside the
            // grid.
            Option<Direction> directionToDigTo = currentTile.getRandomAvailableDirection(random);

            if (directionToDigTo.isDefined()) {
                Direction digTo = directionToDigTo.get();
                Direction digFrom = digTo.invert();
                Position neighborPosition = currentPosition.move(digTo);
                Tile neighborTile = maze.getTileAt(neighborPosition).get();

                // digFrom fails when the neighbor was already entered. The wall is then restored
                // and hardened so this tile never tries that direction again, which lets each tile
                // run out of directions and be popped. Because a tile can be entered only once,
                // the carved passages form a tree.
                if (!currentTile.digTo(digTo) || !neighborTile.digFrom(digFrom)) {
                    currentTile.undigTo(digTo);
                    currentTile.preventDiggingToOrFrom(digTo);
                } else {
                    positions.push(neighborPosition);
                    // At exactly this moment the stack is the path from the end to the start, so
                    // it is marked before further digging pushes or pops anything.
                    if (neighborPosition.equals(maze.getStart())) {
                        markSolution();
                    }
                }
            } else {
                // No direction is left, so the walk backtracks; the loop ends once the end tile
                // itself is popped.
                positions.pop();
            }
        }
    }

    // The stack currently holds the path from the end to the start.
    private void markSolution() {
        positions.forEach(position -> maze.getTileAt(position).get().setSolution());
    }

    /**
     * Uses digTo rather than digFrom, because once dig has entered the start tile it is marked
     * visited and digFrom would refuse it.
     */
    private void postDig() {
        Position start = maze.getStart();
        Tile startTile = maze.getStartTile();

        if (start.getY() == 0) {
            startTile.enableDiggingToOrFrom(TOP);
            startTile.digTo(TOP);
        } else if (start.getX() == 0) {
            startTile.enableDiggingToOrFrom(LEFT);
            startTile.digTo(LEFT);
        } else if (start.getY() == maze.getHeight() - 1) {
            startTile.enableDiggingToOrFrom(BOTTOM);
            startTile.digTo(BOTTOM);
        } else if (start.getX() == maze.getWidth() - 1) {
            startTile.enableDiggingToOrFrom(RIGHT);
            startTile.digTo(RIGHT);
        }
    }
}
