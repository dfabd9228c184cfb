/*
 * Renders a maze as PDF bytes in memory by creating a new Generator for each call. The generator
 * reads MARGIN and SCALE, in PDF points, statically: SCALE is the side of each cell and MARGIN the
 * blank border on every edge.
 */
package ch.brineno.maze.generator.renderer.pdf;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.renderer.Renderer;

import java.io.ByteArrayOutputStream;

import lombok.NonNull;

public class PDFRenderer implements Renderer<ByteArrayOutputStream> {
  static final float MARGIN = 10f;
  static final float SCALE = 10f;

  private PDFRenderer() {}

  @NonNull
  public static PDFRenderer newInstance() {
    return new PDFRenderer();
  }

  @Override
  @NonNull
  public ByteArrayOutputStream render(@NonNull final Maze maze) {
    final var generator = new Generator(maze);
    return generator.generate();
  }
}
