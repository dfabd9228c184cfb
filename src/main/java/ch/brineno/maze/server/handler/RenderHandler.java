package ch.brineno.maze.server.handler;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.server.InvalidRequestParameterException;

import io.undertow.server.HttpServerExchange;
import io.vavr.CheckedFunction1;
import io.vavr.control.Try;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.jspecify.annotations.NonNull;

/**
 * POST /render/.../{output}: answers with the maze that the request body holds, read by the given
 * deserializer. Data that it refuses, or that ends early, is a user's mistake.
 */
@RequiredArgsConstructor
class RenderHandler extends MazeHandler {

    private final @NonNull CheckedFunction1<byte[], Maze> deserializer;

    @Override
    protected @NonNull Maze getMaze(final @NonNull HttpServerExchange exchange) throws IOException {
        final byte[] bytes = exchange.getInputStream().readAllBytes();
        return Try.of(() -> deserializer.apply(bytes))
                .getOrElseThrow(e -> new InvalidRequestParameterException(
                        "Cannot read maze data: %s".formatted(e.getMessage())));
    }
}
