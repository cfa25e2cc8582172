/*
 * Kinds an action can have: none, concert or theatre; RAction holds one.
 */
package server.protocol2.common;

public enum KindObj {
    NONE, CONCERT, THEATRE
}
