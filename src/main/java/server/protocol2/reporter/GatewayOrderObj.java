/*
 * Pairs a GatewayObj with an order id; OrderObj keeps a list of these pairs in its
 * gatewayOrderList.
 */
package server.protocol2.reporter;

import java.io.Serializable;

import server.protocol2.common.GatewayObj;

public class GatewayOrderObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private final GatewayObj gateway;
    private final long orderId;

    public GatewayOrderObj(GatewayObj gateway, long orderId) {
        this.gateway = gateway;
        this.orderId = orderId;
    }

    public GatewayObj getGateway() {
        return gateway;
    }

    public long getOrderId() {
        return orderId;
    }
}
