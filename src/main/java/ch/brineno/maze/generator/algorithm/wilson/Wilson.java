package ch.brineno.maze.generator.algorithm.wilson;

import ch.brineno.maze.generator.algorithm.MazeGeneratorAlgorithm;
import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.model.Tile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lombok.NonNull;

import static ch.brineno.maze.generator.model.Direction.BOTTOM;
import static ch.brineno.maze.generator.model.Direction.LEFT;
import static ch.brineno.maze.generator.model.Direction.RIGHT;
import static ch.brineno.maze.generator.model.Direction.TOP;

/**
 * Carves the maze by Wilson's algorithm: the tree grows from the end tile, and each tile not yet in
 * it starts a random walk whose loops are erased, until the walk meets the tree. The walk is then
 * carved and joins the tree. The path from the start to the end is marked as the solution.
 */
public class Wilson implements MazeGeneratorAlgorithm {

    @NonNull
    private final Maze maze;
    @NonNull
    private final Random random;
    /**
     * The side by which each tile was last left on a walk. For a tile in the tree it points
     * towards the end.
     */
    @NonNull
    private final Direction[][] exits;
    @NonNull
    private final boolean[][] inTree;

    public Wilson(@NonNull Maze maze) {
        this.maze = maze;
        // Seeded from the maze, so the same seed, size, start and end give the same layout.
        this.random = new Random(maze.getRandomSeed());
        this.exits = new Direction[maze.getWidth()][maze.getHeight()];
        this.inTree = new boolean[maze.getWidth()][maze.getHeight()];
    }

    @Override
    public void run() {
        Position end = maze.getEnd();
        Tile endTile = maze.getEndTile();
        Direction endSide = getOuterSide(end);
        endTile.enableDiggingToOrFrom(endSide);
        endTile.digFrom(endSide);
        inTree[end.getX()][end.getY()] = true;

        for (int x = 0; x < maze.getWidth(); x++) {
            for (int y = 0; y < maze.getHeight(); y++) {
                if (!inTree[x][y]) {
                    walk(new Position(x, y));
                    carve(new Position(x, y));
                }
            }
        }

        markSolution();

        Tile startTile = maze.getStartTile();
        Direction startSide = getOuterSide(maze.getStart());
        startTile.enableDiggingToOrFrom(startSide);
        // digTo, because digFrom does nothing on a tile that is already visited.
        startTile.digTo(startSide);
    }

    /**
     * Walks at random until the tree is met. A tile that is entered again is left by its newest
     * side, which erases the loop.
     */
    private void walk(@NonNull Position from) {
        Position current = from;
        while (!inTree[current.getX()][current.getY()]) {
            // A tile outside the tree has all its walls standing, and only the border walls are
            // hardened, so every side offered leads to a tile inside the grid.
            Direction exit = maze.getTileAt(current).get().getRandomAvailableDirection(random).get();
            exits[current.getX()][current.getY()] = exit;
            current = current.move(exit);
        }
    }

    /**
     * Carves the loop-erased walk, from the tree outwards, so that each new tile is dug into once.
     */
    private void carve(@NonNull Position from) {
        List<Position> path = new ArrayList<>();
        for (Position current = from; !inTree[current.getX()][current.getY()];
             current = current.move(exits[current.getX()][current.getY()])) {
            path.add(current);
        }
        for (Position position : path.reversed()) {
            Direction exit = exits[position.getX()][position.getY()];
            maze.getTileAt(position.move(exit)).get().digTo(exit.invert());
            maze.getTileAt(position).get().digFrom(exit);
            inTree[position.getX()][position.getY()] = true;
        }
    }

    private void markSolution() {
        Position current = maze.getStart();
        while (!current.equals(maze.getEnd())) {
            maze.getTileAt(current).get().setSolution();
            current = current.move(exits[current.getX()][current.getY()]);
        }
        maze.getEndTile().setSolution();
    }

    /**
     * The outer wall that is opened at an edge position: the checks run top, left, bottom, right,
     * as in RandomDepthFirst, so a corner opens the first match.
     */
    @NonNull
    private Direction getOuterSide(@NonNull Position position) {
        if (position.getY() == 0) {
            return TOP;
        } else if (position.getX() == 0) {
            return LEFT;
        } else if (position.getY() == maze.getHeight() - 1) {
            return BOTTOM;
        }
        return RIGHT;
    }
}
