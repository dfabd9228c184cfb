/*
 * Contract for turning a maze into some output type T.
 */
package ch.brineno.maze.generator.renderer;

import ch.brineno.maze.generator.model.Maze;

import lombok.NonNull;

public interface Renderer<T> {

  @NonNull T render(@NonNull Maze maze);

}
