/*
 * Holds a rectangular grid of Tiles indexed as field[x][y], plus the size, seed, start and end
 * positions and the name of the carving algorithm. The public constructors validate the size and
 * both positions, then create every tile with all four walls and harden the walls on the outer
 * border so carving cannot leave the grid. Tiles are reached through getTileAt, which returns an
 * empty Option outside the grid. Lombok's @Data supplies getters, equals, hashCode, toString and a
 * setter for the only non-final field, algorithm.
 */
package ch.brineno.maze.generator.model;

import io.vavr.control.Option;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.NonNull;

import static ch.brineno.maze.generator.model.Direction.BOTTOM;
import static ch.brineno.maze.generator.model.Direction.LEFT;
import static ch.brineno.maze.generator.model.Direction.RIGHT;
import static ch.brineno.maze.generator.model.Direction.TOP;

@Data
public class Maze {

    /**
     * There is no getter, so outside code can reach tiles only through getTileAt and its bounds
     * check.
     */
    @Getter(AccessLevel.NONE)
    private final Tile[][] field;
    private final int width;
    private final int height;
    /**
     * Seeds the carving algorithm's Random, so it also identifies the maze layout.
     */
    private final long randomSeed;
    private final Position start;
    private final Position end;
    /**
     * The name of the algorithm that carved the maze; empty where it is unknown.
     */
    @NonNull
    private String algorithm = "";

    /**
     * The seed defaults to System.nanoTime(), so two mazes built one after the other almost surely
     * differ.
     */
    public Maze(int width, int height) {
        this(width, height, System.nanoTime());
    }

    public Maze(int width, int height, @NonNull Position start, @NonNull Position end) {
        this(width, height, System.nanoTime(), start, end);
    }

    /**
     * The default start is the top-left corner and the end the bottom-right one; a 20x30 maze gets
     * (0, 0) and (19, 29).
     */
    public Maze(int width, int height, long randomSeed) {
        this(width, height, randomSeed, new Position(0, 0), new Position(width - 1, height - 1));
    }

    public Maze(int width, int height, long randomSeed, @NonNull Position start, @NonNull Position end) {
        // A size of 1 is refused, which also keeps the default top-left and bottom-right corners
        // distinct.
        if (width <= 1 || height <= 1) {
            throw new IllegalArgumentException("width and height must be >1");
        }
        if (start.equals(end)) {
            throw new IllegalArgumentException("'start' must not be equal to 'end'");
        }
        // A position counts as on the edge when any one coordinate lies on a border. In a 20x30
        // maze, (5, 29) passes because y is 29, while (5, 10) is rejected.
        if (start.getX() != 0
                && start.getX() != width - 1
                && start.getY() != 0
                && start.getY() != height - 1) {
            throw new IllegalArgumentException("'start' must be at the edge of the maze");
        }
        if (end.getX() != 0
                && end.getX() != width - 1
                && end.getY() != 0
                && end.getY() != height - 1) {
            throw new IllegalArgumentException("'end' must be at the edge of the maze");
        }

        this.width = width;
        this.height = height;
        this.randomSeed = randomSeed;
        this.field = new Tile[width][height];
        this.start = start;
        this.end = end;

        initField();
    }

    /**
     * Takes an already filled field and skips both validation and initField, so the caller owns
     * the tiles' state; start and end are set to the default corners.
     */
    private Maze(@NonNull Tile[][] field, int width, int height, long randomSeed) {
        this.field = field;
        this.width = width;
        this.height = height;
        this.randomSeed = randomSeed;
        this.start = new Position(0, 0);
        this.end = new Position(this.width - 1, this.height - 1);
    }

    private Maze(@NonNull Tile[][] field, int width, int height, @NonNull Position start, @NonNull Position end,
                 long randomSeed) {
        this.field = field;
        this.width = width;
        this.height = height;
        this.randomSeed = randomSeed;
        this.start = start;
        this.end = end;
    }

    /**
     * Same as above, with the name of the algorithm that carved the maze.
     */
    private Maze(@NonNull Tile[][] field, int width, int height, @NonNull Position start, @NonNull Position end,
                 long randomSeed, @NonNull String algorithm) {
        this(field, width, height, start, end, randomSeed);
        this.algorithm = algorithm;
    }

    @NonNull
    public Option<Tile> getTileAt(@NonNull Position position) {
        return getTileAt(position.getX(), position.getY());
    }

    /**
     * Bounds are checked here, so a lookup of a neighbor beyond the edge gives Option.none()
     * instead of an ArrayIndexOutOfBoundsException.
     */
    @NonNull
    public Option<Tile> getTileAt(int x, int y) {
        if (x < 0 || y < 0 || x >= this.width || y >= this.height) {
            return Option.none();
        } else {
            return Option.of(field[x][y]);
        }
    }

    /**
     * Calls get() on the Option, which throws if start lies outside the grid.
     */
    @NonNull
    public Tile getStartTile() {
        return getTileAt(start).get();
    }

    @NonNull
    public Tile getEndTile() {
        return getTileAt(end).get();
    }

    private void initField() {
        for (int x = 0; x < width; x++) {
            field[x] = new Tile[height];
            for (int y = 0; y < height; y++) {
                Tile tile = new Tile();
                hardenWalls(tile, x, y);
                field[x][y] = tile;
            }
        }
    }

    /**
     * Border tiles get their outer side hardened and corners get two sides; in a 20x30 maze, tile
     * (19, 0) hardens RIGHT and TOP. This must run after the Tile constructor has set all walls,
     * because Walls.harden throws on a wall that is cleared.
     */
    private void hardenWalls(@NonNull Tile tile, int x, int y) {
        if (x == 0) {
            tile.preventDiggingToOrFrom(LEFT);
        }
        if (x == width - 1) {
            tile.preventDiggingToOrFrom(RIGHT);
        }
        if (y == 0) {
            tile.preventDiggingToOrFrom(TOP);
        }
        if (y == height - 1) {
            tile.preventDiggingToOrFrom(BOTTOM);
        }
    }
}
