/*
 * Builds the maze for a create request: width, then height, are read and checked one at a time,
 * then the algorithm name is resolved, and only then is a maze carved and labelled. Any rejected
 * value ends the request as an InvalidRequestParameterException before a maze exists, so a bad
 * width is reported even when the algorithm is also unknown.
 */
package ch.brineno.maze.server.handler;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.server.Algorithm;
import ch.brineno.maze.server.InvalidRequestParameterException;

import io.undertow.server.HttpServerExchange;
import io.vavr.control.Option;
import io.vavr.control.Try;

import java.util.Deque;

import lombok.RequiredArgsConstructor;
import lombok.val;

import org.jspecify.annotations.NonNull;

/**
 * GET /create/{output}?width=W&amp;height=H&amp;algorithm=A: generates a new maze. Width and height
 * are required and must be greater than 1 and not above the configured maximum; without an
 * algorithm, the random depth-first one is used.
 */
@RequiredArgsConstructor
public class CreateHandler extends MazeHandler {

    /**
     * An empty option sets no upper limit. Lombok's constructor takes the fields in declaration
     * order, so the height maximum is passed before the width maximum.
     */
    private final @NonNull Option<Integer> maxMazeHeight;
    private final @NonNull Option<Integer> maxMazeWidth;

    @Override
    protected @NonNull Maze getMaze(final @NonNull HttpServerExchange exchange) {
        val width = getDimension(exchange, "width", maxMazeWidth);
        val height = getDimension(exchange, "height", maxMazeHeight);
        final Algorithm algorithm = getParameter(exchange, "algorithm")
                .map(name -> Algorithm.ofString(name).getOrElseThrow(() -> new InvalidRequestParameterException(
                        "Unknown algorithm: %s".formatted(name))))
                .getOrElse(Algorithm.RANDOM_DEPTH_FIRST);

        val maze = new Maze(width, height);
        algorithm.createAlgorithm(maze).run();
        maze.setAlgorithm(algorithm.getNames().last());
        return maze;
    }

    private static @NonNull Option<String> getParameter(final @NonNull HttpServerExchange exchange,
                                                        final @NonNull String name) {
        // A parameter absent from the query map yields an empty option; when it is given several
        // times, only the first value counts.
        return Option.of(exchange.getQueryParameters().get(name)).map(Deque::getFirst);
    }

    private static int getDimension(final @NonNull HttpServerExchange exchange, final @NonNull String name,
                                    final @NonNull Option<Integer> maximum) {
        val value = getParameter(exchange, name)
                .getOrElseThrow(() -> new InvalidRequestParameterException(
                        "Missing parameter '%s'".formatted(name)));
        // A value that is not a decimal int, such as "ten" or "3000000000" (which overflows int),
        // fails parsing and is reported as not a whole number.
        final int dimension = Try.of(() -> Integer.parseInt(value))
                .getOrElseThrow(() -> new InvalidRequestParameterException(
                        "Parameter '%s' is not a whole number: %s".formatted(name, value)));
        // 1, 0 and negative sizes are refused, so the smallest accepted maze is 2 by 2.
        if (dimension <= 1) {
            throw new InvalidRequestParameterException(
                    "Parameter '%s' must be greater than 1: %d".formatted(name, dimension));
        }
        // With a maximum of 100, a value of 100 passes and 101 is refused.
        if (maximum.exists(max -> dimension > max)) {
            throw new InvalidRequestParameterException(
                    "Parameter '%s' must not be greater than %d: %d".formatted(name, maximum.get(), dimension));
        }
        return dimension;
    }
}
