/*
 * Produces one HTML table row per call, walking the maze from top to bottom. Callers loop on
 * hasNext and then next, and each instance serves one pass because its row cursor only ever
 * advances.
 */
package ch.brineno.maze.generator.renderer.html;

import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Tile;

import io.vavr.collection.HashSet;
import io.vavr.collection.Set;

import lombok.AccessLevel;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class Generator {

  private final Maze maze;
  /**
   * Index of the next row to emit; once it reaches the height, hasNext stays false.
   */
  private int y = 0;

  boolean hasNext() {
    return y < maze.getHeight();
  }

  String next() {
    StringBuilder sb = new StringBuilder("<tr>");
    for(int x = 0; x < maze.getWidth(); x++) {
      final Tile currentTile = maze.getTileAt(x, y).get();
      // Each cell's class list names its walls and the solution flag. For example, a solution tile
      // with top and left walls gets "top left solution", in no fixed order because the set is
      // unordered. A tile with no walls that is not on the solution gets an empty class attribute.
      sb.append("<td class=\"").append(getClasses(currentTile).mkString(" ")).append("\">&nbsp;</td>");
    }
    sb.append("</tr>");
    y++;
    return sb.toString();
  }

  private Set<String> getClasses(@NonNull Tile tile) {
    Set<String> result = HashSet.empty();
    if (tile.hasWallAt(Direction.TOP)) {
      result = result.add("top");
    }
    if(tile.hasWallAt(Direction.RIGHT)) {
      result = result.add("right");
    }
    if (tile.hasWallAt(Direction.BOTTOM)) {
      result = result.add("bottom");
    }
    if (tile.hasWallAt(Direction.LEFT)) {
      result = result.add("left");
    }
    if(tile.isSolution()) {
      result = result.add("solution");
    }
    return result;
  }

}
