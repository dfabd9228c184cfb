/*
 * Converts a Maze into a JsonMaze data object by copying the random seed as the id, the
 * dimensions, a grid of cells and the start and end positions. Each cell holds four wall flags and
 * a solution flag read from the tile at the same position.
 */
package ch.brineno.maze.generator.renderer.json;

import ch.brineno.maze.generator.json.JsonCell;
import ch.brineno.maze.generator.json.JsonCoordinates;
import ch.brineno.maze.generator.json.JsonMaze;
import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Tile;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class Generator {
  @NonNull
  private final Maze maze;

  @NonNull
  JsonMaze generate() {
    final var result = new JsonMaze();

    // The seed is stored as decimal text, so seed 42 gives id "42".
    result.setId(String.valueOf(this.maze.getRandomSeed()));
    result.setWidth(this.maze.getWidth());
    result.setHeight(this.maze.getHeight());
    // The outer index is y, so grid.get(y).get(x) addresses the tile at (x, y); a 2x3 maze yields
    // 3 rows of 2 cells.
    final List<List<JsonCell>> rows = new ArrayList<>();
    for (var y = 0; y < this.maze.getHeight(); y++) {
      final var row = new ArrayList<JsonCell>();
      for (var x = 0; x < this.maze.getWidth(); x++) {
        // The message is built for every tile, even one that exists, and is used only if getTileAt
        // comes back empty for coordinates inside the looped bounds.
        final var exceptionString =
            "Failed to obtain tile at %dx%d, although maze has dimensoins %dx%d"
                .formatted(x, y, this.maze.getWidth(), this.maze.getHeight());
        final Tile tile =
            this.maze
                .getTileAt(x, y)
                .getOrElseThrow(() -> new IllegalStateException(exceptionString));
        final var cell = new JsonCell();
        cell.setTop(tile.hasWallAt(Direction.TOP));
        cell.setRight(tile.hasWallAt(Direction.RIGHT));
        cell.setBottom(tile.hasWallAt(Direction.BOTTOM));
        cell.setLeft(tile.hasWallAt(Direction.LEFT));
        cell.setSolution(tile.isSolution());

        row.add(cell);
      }
      rows.add(row);
    }
    result.setGrid(rows);
    final var start = new JsonCoordinates();
    start.setX(this.maze.getStart().getX());
    start.setY(this.maze.getStart().getY());
    result.setStart(start);
    final var end = new JsonCoordinates();
    end.setX(this.maze.getEnd().getX());
    end.setY(this.maze.getEnd().getY());
    result.setEnd(end);
    return result;
  }
}
