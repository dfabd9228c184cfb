/*
 * Builds and validates the maze server's configuration, either from explicit values or from four
 * system properties. init reads the properties and parses the port and the maximum dimensions: a
 * missing port becomes 0 and a missing dimension becomes none. It then passes the raw host string
 * to the string constructor, which resolves the address and delegates to the canonical
 * constructor. The canonical constructor performs the range checks, so explicitly built configs
 * are validated too. Every failure surfaces as a ConfigurationException.
 */
package ch.brineno.maze.server;

import io.vavr.control.Option;
import io.vavr.control.Try;

import java.net.InetAddress;

import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Holds the MazeServer's configuration
 */
@Slf4j
public record ServerConfig(
        @NonNull InetAddress address,
        int port,
        @NonNull Option<Integer> maxMazeHeight,
        @NonNull Option<Integer> maxMazeWidth) {

    public static final String SYSPROP_HOST = "brineno.maze.server.host";
    public static final String SYSPROP_PORT = "brineno.maze.server.port";
    public static final String SYSPROP_MAX_MAZE_HEIGHT = "brineno.maze.maxheight";
    public static final String SYSPROP_MAX_MAZE_WIDTH = "brineno.maze.maxwidth";

    /**
     * Validation happens in this constructor rather than only in init, so configs built directly
     * in code get the same port range and dimension checks.
     */
    public ServerConfig(
            final @NonNull InetAddress address,
            final int port,
            final @NonNull Option<Integer> maxMazeHeight,
            final @NonNull Option<Integer> maxMazeWidth) {
        this.address = address;
        this.port = validatePort(port);
        this.maxMazeHeight = validateDimension(maxMazeHeight, "height");
        this.maxMazeWidth = validateDimension(maxMazeWidth, "width");
        log.debug("host={}, port={}, maxHeight={}, maxWidth={}", this.address, this.port, this.maxMazeHeight, this.maxMazeWidth);
    }

    public ServerConfig(
            final @Nullable String address,
            final int port,
            final @NonNull Option<Integer> maxMazeHeight,
            final @NonNull Option<Integer> maxMazeWidth) throws ConfigurationException {
        // The address is resolved inside the argument list because the delegating this(...) call
        // must come first.
        this(validateAddress(address), port, maxMazeHeight, maxMazeWidth);
    }

    public static @NonNull ServerConfig init() throws ConfigurationException {
        val host = System.getProperty(SYSPROP_HOST);
        val portString = System.getProperty(SYSPROP_PORT);
        val maxMazeHeightString = System.getProperty(SYSPROP_MAX_MAZE_HEIGHT);
        val maxMazeWidthString = System.getProperty(SYSPROP_MAX_MAZE_WIDTH);
        // String values are only parsed here, so a parse error in the port is reported before any
        // error in the dimensions or the host.
        val port = validatePort(portString);
        val maxMazeHeight = validateDimension(maxMazeHeightString, "height", SYSPROP_MAX_MAZE_HEIGHT);
        val maxMazeWidth = validateDimension(maxMazeWidthString, "width", SYSPROP_MAX_MAZE_WIDTH);

        return new ServerConfig(host, port, maxMazeHeight, maxMazeWidth);
    }

    private static @NonNull InetAddress validateAddress(final @Nullable String address) throws ConfigurationException {
        // InetAddress.getByName treats a null host as the loopback address, so an unset host
        // property binds locally; an unknown host name is wrapped together with its cause.
        return Try.of(() -> InetAddress.getByName(address))
                .getOrElseThrow(cause -> new ConfigurationException(
                        "Invalid hostname/address: %s".formatted(address), cause));
    }

    private static int validatePort(final int port) throws ConfigurationException {
        // Port 0 is accepted and lets the listener pick a free port; for example, 65536 is
        // rejected, while 0 and 65535 pass.
        if (port < 0 || port > 65535) {
            throw new ConfigurationException("Port out of range (0..65535): %s".formatted(port));
        }
        return port;
    }

    private static int validatePort(final @Nullable String portString) throws ConfigurationException {
        if (portString == null) {
            // Port not specified; use a random free one
            log.info("No port configured; using default.");
            // The returned 0 still passes the integer range check in the constructor.
            return 0;
        }
        // This only parses the value: "abc" fails here, while "70000" parses and is then rejected
        // by the int validatePort in the constructor.
        return Try.of(() -> Integer.parseInt(portString))
                .getOrElseThrow(cause -> new ConfigurationException(
                        ("Failed to parse port specified in system property '%s': %s")
                                .formatted(SYSPROP_PORT, portString), cause));
    }

    private static @NonNull Option<Integer> validateDimension(
            final @NonNull Option<Integer> dimension,
            final @NonNull String identifier) {
        // exists is false for none, so an unset limit always passes, and the get in the message is
        // only reached when a value is present. For example, 1 is rejected and 2 is accepted.
        if (dimension.exists(d -> d <= 1)) {
            throw new ConfigurationException("Maximum %s must be greater than 1: %s".formatted(identifier, dimension.get()));
        }

        return dimension;
    }

    private static Option<Integer> validateDimension(
            final @Nullable String dimensionString,
            final @NonNull String identifier,
            final @NonNull String syspropName) {
        if (dimensionString == null) {
            // Maximum not specified; any size is allowed
            log.info("No maximum {} configured; using default (unlimited).", identifier);
            return Option.none();
        }
        // Negative or zero values parse successfully and are only rejected later, by the Option
        // overload in the constructor.
        int desiredDimension = Try.of(() -> Integer.parseInt(dimensionString))
                .getOrElseThrow(cause -> new ConfigurationException(
                        ("Failed to parse maximum %s specified in system property '%s': %s")
                                .formatted(identifier, syspropName, dimensionString), cause));

        return Option.some(desiredDimension);
    }
}
