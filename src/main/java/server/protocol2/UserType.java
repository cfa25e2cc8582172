/*
 * Lists the three kinds of user a login can belong to.
 */
package server.protocol2;

public enum UserType {
    OPERATOR, AGENT, ORGANIZER
}
