package ch.brineno.maze.generator.renderer.textfile;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.renderer.Renderer;
import ch.brineno.maze.generator.renderer.text.TextRenderer;

import io.vavr.collection.List;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This renderer writes the rendered maze, as well as its solution, to text
 * files.
 *
 * Please note the renderer might create empty files.
 *
 * @see TextRenderer
 */
public class TextFileRenderer implements Renderer<List<Path>> {

	/**
	 * Logger for this class.
	 */
	private static final Logger log = LoggerFactory.getLogger(TextFileRenderer.class);

	/**
	 * Singleton text renderer.
	 */
	@NonNull
	private static final TextRenderer TEXT_RENDERER = TextRenderer.newInstance();

	/**
	 * Target file for the generated maze.
	 */
	@NonNull
	private Option<Path> targetMazeFile;

	/**
	 * Target file for the generated maze's solution.
	 */
	@NonNull
	private Option<Path> targetSolutionFile;

	/**
	 * Constructor.
	 */
	private TextFileRenderer() {

		super();

		// Set default target files

		targetMazeFile = Try.of(() -> Files.createTempFile("maze_", ".txt"))
				.onFailure(ex -> log.error("Unable to set default target file", ex)).toOption();

		targetSolutionFile = targetMazeFile.toTry()
				.map(Path::getParent)
				.flatMap(
						parent -> targetMazeFile.toTry()
								.map(Path::getFileName)
								.map(Path::toString)
								.map(name -> name.replace(".txt", "-solution.txt"))
								.map(parent::resolve)
				)
				.onFailure(ex -> log.error("Unable to set default solution target file", ex)).toOption();

	}

	/**
	 * Creates, configures and returns a new instance.
	 *
	 * @return A new configured instance.
	 */
	@NonNull
	public static TextFileRenderer newInstance() {
		return new TextFileRenderer();
	}

	/**
	 * Returns <code>true</code> if a file to write the rendered maze to is fully configured
	 * and writable.
	 *
	 * @return <code>true</code> if a file to write the rendered maze to is fully configured
	 * and writable.
	 */
	public boolean isTargetMazeFileDefinedAndWritable() {
		return targetMazeFile.map(Path::toFile).exists(File::canWrite);
	}

	/**
	 * Returns <code>true</code> if a file to write the maze's rendered solution to is
	 * fully configured and writable.
	 *
	 * @return <code>true</code> if a file to write the maze's rendered solution to is
	 * fully configured and writable.
	 */
	public boolean isTargetSolutionFileDefinedAndWritable() {
		return targetSolutionFile.map(Path::toFile).exists(File::canWrite);
	}

	/**
	 * Define the file to write the rendered maze to.
	 *
	 * @param targetMazeFile
	 *            The path to write the rendered maze to.
	 * @return The re-configured renderer.
	 */
	@NonNull
	public TextFileRenderer setTargetMazeFile(@NonNull final Path targetMazeFile) {
		this.targetMazeFile = Option.of(targetMazeFile);
		return this;
	}

	/**
	 * Define the file to write the maze's rendered solution to.
	 *
	 * @param targetSolutionFile
	 *            The path to write the maze's rendered solution to.
	 * @return The re-configured renderer.
	 */
	@NonNull
	public TextFileRenderer setTargetSolutionFile(@NonNull final Path targetSolutionFile) {
		this.targetSolutionFile = Option.of(targetSolutionFile);
		return this;
	}

	/**
	 * Render the specified maze and write it, as well as its solution, to the configured
	 * files.
	 *
	 * @param maze
	 *            The maze to be rendered.
	 * @return A list of path objects, pointing to the two files written.
	 */
	@Override
	@NonNull
	public List<Path> render(@NonNull final Maze maze) {

		// Check for / enable write access
		if (!isTargetMazeFileDefinedAndWritable()) {
			try {
				Files.createFile(targetMazeFile.get());
			} catch (IOException | NoSuchElementException e) {
				log.error("Cannot write to target maze file.", e);
				throw new IllegalArgumentException("Cannot write to target maze file.", e);
			}
		}
		if (!isTargetSolutionFileDefinedAndWritable()) {
			try {
				Files.createFile(targetSolutionFile.get());
			} catch (IOException | NoSuchElementException e) {
				throw new IllegalArgumentException("Cannot write to target solution file.", e);
			}
		}

		// Render text versions
		String text;
		String solution;
		synchronized (TEXT_RENDERER) {
			text = TEXT_RENDERER.setRenderSolution(false).render(maze).strip();
			solution = TEXT_RENDERER.setRenderSolution(true).render(maze).strip();
		}

		final Path targetMazeFile = this.targetMazeFile.get();
		final Path targetSolutionFile = this.targetSolutionFile.get();

		// Write to files
		try {
			Files.write(targetMazeFile, text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("Failed writing to file " + targetMazeFile.normalize(), e);
		}
		try {
			Files.write(targetSolutionFile, solution.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("Failed writing to file " + targetSolutionFile.normalize(), e);
		}

		// Return results
		return List.of(targetMazeFile, targetSolutionFile);

	}

}
// EOF
