/*
 * Unchecked exception that ServerConfig throws when the host, port or a maximum maze dimension
 * cannot be parsed, resolved or is out of range.
 */
package ch.brineno.maze.server;

import org.jspecify.annotations.Nullable;

public class ConfigurationException extends RuntimeException {

    public ConfigurationException(final @Nullable String message) {
        super(message);
    }

    public ConfigurationException(final @Nullable String message, final @Nullable Throwable cause) {
        super(message, cause);
    }
}
