package ch.brineno.maze.server.handler;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.server.InvalidRequestParameterException;
import ch.brineno.maze.server.OutputType;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;
import io.undertow.util.StatusCodes;

import java.io.IOException;
import java.nio.ByteBuffer;

import lombok.val;

import org.jspecify.annotations.NonNull;

/**
 * Answers with a maze rendered in the output type that the path's {output} names. A user's mistake,
 * thrown as {@link InvalidRequestParameterException}, answers 400 with its message.
 */
abstract class MazeHandler implements HttpHandler {

    @Override
    public void handleRequest(final @NonNull HttpServerExchange exchange) throws Exception {
        // Generating, reading and rendering block, so they run on a worker thread.
        if (exchange.isInIoThread()) {
            exchange.dispatch(this);
            return;
        }
        exchange.startBlocking();
        try {
            val outputName = exchange.getQueryParameters().get("output").getFirst();
            val outputType = OutputType.ofString(outputName)
                    .getOrElseThrow(() -> new InvalidRequestParameterException(
                            "Unknown output type: %s".formatted(outputName)));
            val maze = getMaze(exchange);
            exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, outputType.getContentType());
            if (outputType.isAttachment()) {
                // Named as the generator names its files; the id is the maze's random seed.
                exchange.getResponseHeaders().put(Headers.CONTENT_DISPOSITION,
                        "attachment; filename=\"maze-%dx%d-%d.%s\"".formatted(maze.getWidth(), maze.getHeight(),
                                maze.getRandomSeed(), outputType.getFileExtension()));
            }
            exchange.getResponseSender().send(ByteBuffer.wrap(outputType.render(maze)));
        } catch (final InvalidRequestParameterException e) {
            exchange.setStatusCode(StatusCodes.BAD_REQUEST);
            exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "text/plain; charset=UTF-8");
            exchange.getResponseSender().send(e.getMessage());
        }
    }

    /**
     * The maze to answer with.
     *
     * @throws InvalidRequestParameterException if the request does not describe a maze
     */
    protected abstract @NonNull Maze getMaze(@NonNull HttpServerExchange exchange) throws IOException;
}
