/*
 * Immutable, serializable record of a logged-in user: id, name and UserType. The login reply
 * carries it as the first element of its data array, which is how the round-trip test reads it.
 */
package server.protocol2.common;

import java.io.Serializable;

import server.protocol2.UserType;

public class LoginUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;
    private final UserType userType;

    public LoginUser(long id, String name, UserType userType) {
        this.id = id;
        this.name = name;
        this.userType = userType;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public UserType getUserType() {
        return userType;
    }
}
