package client.net2.listener;

/**
 * An event of a command.
 */
public class NetEvent<Q, R> {
}
