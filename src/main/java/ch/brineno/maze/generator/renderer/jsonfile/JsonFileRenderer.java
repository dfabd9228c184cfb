/*
 * Writes a maze's JSON to a file and returns that file's path. By default each instance targets a
 * new temp file named maze_*.json, created in the constructor. setTargetFile replaces that target.
 * render makes sure the target exists, takes the text from a shared JsonRenderer, and then writes
 * it to the file as UTF-8.
 */
package ch.brineno.maze.generator.renderer.jsonfile;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.renderer.Renderer;
import ch.brineno.maze.generator.renderer.json.JsonRenderer;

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
public class JsonFileRenderer implements Renderer<Path> {
  /**
   * Shared by all instances; the only state a JsonRenderer holds is its ObjectMapper.
   */
  @NonNull private static final JsonRenderer JSON_RENDERER = JsonRenderer.newInstance();
  @NonNull private Option<Path> targetFile;

  private JsonFileRenderer() {
    // If the temp file cannot be created, the error is logged and targetFile stays empty. render
    // then fails with IllegalArgumentException unless setTargetFile is called first.
    targetFile =
        Try.of(() -> Files.createTempFile("maze_", ".json"))
            .onFailure(ex -> log.error("Unable to set default target file.", ex))
            .toOption();
  }

  @NonNull
  public static JsonFileRenderer newInstance() {
    return new JsonFileRenderer();
  }

  public boolean isTargetFileDefinedAndWritable() {
    // False when no target is set, and also when the file is missing or not writable, since
    // File.canWrite is false for a file that does not exist.
    return targetFile.map(Path::toFile).exists(File::canWrite);
  }

  @NonNull
  public JsonFileRenderer setTargetFile(@NonNull Path targetFile) {
    this.targetFile = Option.of(targetFile);
    return this;
  }

  @Override
  @NonNull
  public Path render(@NonNull Maze maze) {
    // createFile succeeds only if the file does not exist yet. An existing read-only file makes it
    // throw FileAlreadyExistsException, an IOException. An empty Option makes get throw
    // NoSuchElementException. Both become IllegalArgumentException.
    if (!isTargetFileDefinedAndWritable()) {
      try {
        Files.createFile(targetFile.get());
      } catch (IOException | NoSuchElementException e) {
        throw new IllegalArgumentException("Cannot write to target file.", e);
      }
    }

    final String json = JSON_RENDERER.render(maze);
    final Path outputFile = targetFile.get();
    try {
      // With no open options, writeString creates or truncates the file, so earlier content is
      // replaced.
      Files.writeString(outputFile, json, StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException("Failed writing to file %s".formatted(outputFile.normalize()), e);
    }
    return outputFile;
  }
}
