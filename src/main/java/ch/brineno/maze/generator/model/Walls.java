/*
 * Tracks which sides of a tile still have a wall and which of those are hardened, meaning clear
 * refuses to remove them. harden accepts only standing walls and clear never removes a hardened
 * one, so the hardened set stays a subset of the standing walls.
 */
package ch.brineno.maze.generator.model;

import io.vavr.collection.Stream;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class Walls {

    /**
     * A TreeSet keeps the directions in enum order, so getUnhardenedSet lists them in a fixed
     * order and the same Random seed picks the same direction.
     */
    private final SortedSet<Direction> directions = new TreeSet<>();
    private final Set<Direction> hardened = new HashSet<>();

    public void set(@NonNull Direction direction) {
        this.directions.add(direction);
    }

    public void setAll() {
        this.directions.addAll(EnumSet.allOf(Direction.class));
    }

    /**
     * Returns false if the wall is hardened or already gone.
     */
    public boolean clear(@NonNull Direction direction) {
      if (this.hardened.contains(direction)) {
          return false;
      } else {
          return this.directions.remove(direction);
      }
    }

    public boolean isSet(@NonNull Direction direction) {
        return directions.contains(direction);
    }

    public Stream<Direction> getUnhardenedSet() {
        return Stream.ofAll(directions).removeAll(this.hardened);
    }

    public void harden(@NonNull Direction direction) {
        if (!directions.contains(direction)) {
            throw new IllegalStateException("Trying to harden cleared Direction: " + direction);
        }

        this.hardened.add(direction);
    }

    public void unharden(@NonNull Direction direction) {
        this.hardened.remove(direction);
    }
}
