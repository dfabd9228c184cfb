/*
 * Renders a maze as indented JSON text. A maze with zero width or height is replaced by a fixed
 * single-cell placeholder. Otherwise the package's Generator builds the JsonMaze, and the
 * ObjectMapper owned by this instance serializes it.
 */
package ch.brineno.maze.generator.renderer.json;

import ch.brineno.maze.generator.json.JsonCell;
import ch.brineno.maze.generator.json.JsonMaze;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.renderer.Renderer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public class JsonRenderer implements Renderer<String> {
  @NonNull private final ObjectMapper objectMapper;

  private JsonRenderer() {
    // INDENT_OUTPUT makes the text pretty-printed over several lines instead of one.
    objectMapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);
  }

  @NonNull
  public static JsonRenderer newInstance() {
    return new JsonRenderer();
  }

  /**
   * The placeholder is one cell with left and right walls, marked as solution, with id "0". Width,
   * height, start and end are not set here, so they keep whatever defaults JsonMaze has.
   */
  @NonNull
  private static JsonMaze createSingleCellMaze() {
    final JsonCell cell = new JsonCell();
    cell.setRight(true);
    cell.setLeft(true);
    cell.setSolution(true);

    final List<List<JsonCell>> rows = new ArrayList<>();
    rows.add(new ArrayList<>());
    rows.get(0).add(cell);

    final JsonMaze jsonMaze = new JsonMaze();
    jsonMaze.setId("0");
    jsonMaze.setGrid(rows);
    return jsonMaze;
  }

  @NonNull
  private String toString(@NonNull JsonMaze jsonMaze) {
    try {
      return objectMapper.writeValueAsString(jsonMaze);
    } catch (JsonProcessingException e) {
      // The checked serialization exception is wrapped in an unchecked one, so render needs no
      // throws clause.
      throw new RuntimeException(e);
    }
  }

  @Override
  @NonNull
  public String render(@NonNull Maze maze) {
    final JsonMaze jsonMaze;
    // Either dimension being zero selects the placeholder; for example, a 0x5 maze yields the 1x1
    // grid rather than an empty one.
    if (maze.getWidth() == 0 || maze.getHeight() == 0) {
      jsonMaze = createSingleCellMaze();
    } else {
      final Generator generator = new Generator(maze);
      jsonMaze = generator.generate();
    }

    return toString(jsonMaze);
  }
}
