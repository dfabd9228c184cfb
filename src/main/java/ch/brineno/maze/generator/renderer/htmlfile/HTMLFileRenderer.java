/*
 * Writes a maze's HTML page to a file and returns the file's path. The target defaults to a
 * temporary file created when each instance is built, and setTargetFile can replace it. render
 * makes sure a writable target exists, then writes the shared HTMLRenderer's page in UTF-8.
 */
package ch.brineno.maze.generator.renderer.htmlfile;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.renderer.Renderer;
import ch.brineno.maze.generator.renderer.html.HTMLRenderer;

import io.vavr.control.Option;
import io.vavr.control.Try;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class HTMLFileRenderer implements Renderer<Path> {

  @NonNull
  private static final HTMLRenderer HTML_RENDERER = HTMLRenderer.newInstance();

  /**
   * If creating the temporary file fails, the error is logged and the target stays empty, so
   * render fails until setTargetFile is called.
   */
  @NonNull
  private Option<Path> targetFile = Try.of(() -> Files.createTempFile("maze_", ".html"))
          .onFailure(ex -> log.error("Unable to set default target file.", ex))
          .toOption();

  private HTMLFileRenderer() {
  }

  @NonNull
  public static HTMLFileRenderer newInstance() {
    return new HTMLFileRenderer();
  }

  public boolean isTargetFileDefinedAndWritable() {
    return targetFile.map(Path::toFile)
            .exists(File::canWrite);
  }

  @NonNull
  public HTMLFileRenderer setTargetFile(@NonNull Path targetFile) {
    this.targetFile = Option.of(targetFile);
    return this;
  }

  @Override
  @NonNull
  public Path render(@NonNull Maze maze) {
    // A target that is not writable gets created here. If no target is set, or the file exists but
    // cannot be written, creation fails and the cause is wrapped in an IllegalArgumentException.
    if(!isTargetFileDefinedAndWritable()) {
      try {
        Files.createFile(this.targetFile.get());
      } catch(IOException | NoSuchElementException e) {
        throw new IllegalArgumentException("Cannot write to target file.", e);
      }
    }

    String html = HTML_RENDERER.render(maze);

    Path targetFile = this.targetFile.get();

    try {
      Files.writeString(targetFile, html, StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException("Failed writing to file " + targetFile.normalize(), e);
    }

    return targetFile;
  }

}
