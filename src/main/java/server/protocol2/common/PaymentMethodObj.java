/*
 * Immutable, serializable id and name of a payment method; OrderObj carries one for each order.
 */
package server.protocol2.common;

import java.io.Serializable;

public class PaymentMethodObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;

    public PaymentMethodObj(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
