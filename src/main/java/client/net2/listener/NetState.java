/*
 * The two points in a command's life reported through onState.
 */
package client.net2.listener;

public enum NetState {
    STARTED, FINISHED
}
