package ch.brineno.maze.server;

import ch.brineno.maze.generator.algorithm.MazeGeneratorAlgorithm;
import ch.brineno.maze.generator.algorithm.RandomDepthFirst;
import ch.brineno.maze.generator.algorithm.wilson.Wilson;
import ch.brineno.maze.generator.model.Maze;

import io.vavr.collection.List;
import io.vavr.collection.Stream;
import io.vavr.control.Option;

import java.util.function.Function;

import lombok.Getter;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Each constant pairs a generator factory with the request names that select it. Names must stay
 * lowercase, because ofString lowercases its input before comparing.
 */
public enum Algorithm {

    RANDOM_DEPTH_FIRST(RandomDepthFirst::new, "random", "random-depth-first"),
    WILSON(Wilson::new, "wilson");

    private final @NonNull Function<Maze, MazeGeneratorAlgorithm> creator;
    @Getter
    private final @NonNull List<String> names;

    Algorithm(final @NonNull Function<Maze, MazeGeneratorAlgorithm> creator, final @NonNull String... names) {
        this.creator = creator;
        this.names = List.of(names);
    }

    /**
     * Parses the given name into a {@link Algorithm}, ignoring case.
     *
     * @param name the name of an algorithm, may be null
     * @return a {@link Some(Algorithm)} if the name matches an algorithm.
     */
    public static @NonNull Option<Algorithm> ofString(final @Nullable String name) {
        // A null name yields none. If two constants shared a name, the one declared first would
        // win, since find stops at the first match.
        return Option.of(name)
                .map(String::toLowerCase)
                .flatMap(nameLC ->
                        Stream.of(values())
                                .find(algorithm -> algorithm.getNames().contains(nameLC)));
    }

    /**
     * The constructor reference makes a new generator instance on every call, bound to the given
     * maze.
     */
    public @NonNull MazeGeneratorAlgorithm createAlgorithm(final @NonNull Maze maze) {
        return creator.apply(maze);
    }
}
