/*
 * Represents one grid cell: its Walls, whether carving has already entered it, and whether it lies
 * on the solution path. Carving opens a passage by calling digTo on the current tile and digFrom
 * on the neighbor, and it uses hardening to mark walls that must not be chosen.
 */
package ch.brineno.maze.generator.model;

import io.vavr.collection.Stream;
import io.vavr.control.Option;

import java.util.EnumSet;
import java.util.Random;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class Tile {

    private final Walls walls = new Walls();
    private boolean visited = false;
    private boolean solution = false;

    public Tile() {
        this.walls.setAll();
    }

    /**
     * Builds an already carved tile in which only the given walls exist, each of them hardened;
     * the tile counts as visited, so digFrom refuses it.
     */
    private Tile(@NonNull EnumSet<Direction> walls, boolean solution) {
        for (Direction direction : walls) {
            this.walls.set(direction);
            this.walls.harden(direction);
        }
        this.visited = true;
        this.solution = solution;
    }

    public void preventDiggingToOrFrom(@NonNull Direction direction) {
        this.walls.harden(direction);
    }

    public void enableDiggingToOrFrom(@NonNull Direction direction) {
        this.walls.unharden(direction);
    }

    /**
     * Returns false without touching the walls when the tile was entered before. Otherwise it
     * marks the tile visited first, so the tile can be entered only once even if clearing fails.
     */
    public boolean digFrom(@NonNull Direction direction) {
        if (this.visited) {
            return false;
        }

        this.visited = true;

        return this.walls.clear(direction);
    }

    public boolean digTo(@NonNull Direction direction) {
        return this.walls.clear(direction);
    }

    public void undigTo(@NonNull Direction direction) {
        this.walls.set(direction);
    }

    /**
     * Picks uniformly among standing, unhardened walls, in the sorted order that Walls returns.
     * For example, with TOP and LEFT standing and LEFT hardened, only TOP is left and nextInt(1)
     * gives 0. Returns none when every wall is gone or hardened.
     */
    public Option<Direction> getRandomAvailableDirection(@NonNull Random random) {
        Stream<Direction> availableDirections = this.walls.getUnhardenedSet();

        if (availableDirections.isEmpty()) {
            return Option.none();
        }

        int index = random.nextInt(availableDirections.length());

        return Option.of(availableDirections.get(index));
    }

    public boolean hasWallAt(@NonNull Direction direction) {
        return this.walls.isSet(direction);
    }

    public void setSolution() {
        this.solution = true;
    }

    public boolean isSolution() {
        return solution;
    }
}
