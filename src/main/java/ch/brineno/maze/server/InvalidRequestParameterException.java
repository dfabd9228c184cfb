/*
 * Unchecked exception that always carries a non-null message describing the offending request
 * parameter.
 */
package ch.brineno.maze.server;

import org.jspecify.annotations.NonNull;

public class InvalidRequestParameterException extends RuntimeException {

    public InvalidRequestParameterException( final @NonNull String message) {
        super(message);
    }
}
