/*
 * Warms one-nio's serializer Repository for the protocol classes that travel between client and
 * server. Calling init with true asks the Repository for each class in CLASSES, which makes
 * one-nio build and cache that class's serializer before any request needs it. With false, init
 * does nothing and each serializer is built when it is first used.
 */
package server.protocol2.onenio;

import one.nio.serial.Repository;

import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.common.AcquiringObj;
import server.protocol2.common.FrontendType;
import server.protocol2.common.GSystemObj;
import server.protocol2.common.GatewayObj;
import server.protocol2.common.LoginUser;
import server.protocol2.common.PaymentMethodObj;
import server.protocol2.common.UserMessage;
import server.protocol2.reporter.GatewayOrderObj;
import server.protocol2.reporter.OrderObj;
import server.protocol2.reporter.RAction;
import server.protocol2.reporter.RActionEvent;
import server.protocol2.reporter.RAgent;
import server.protocol2.reporter.RCity;
import server.protocol2.reporter.RFrontend;
import server.protocol2.reporter.ROrganizer;
import server.protocol2.reporter.RVenue;
import server.protocol2.reporter.SeatLocationObj;
import server.protocol2.reporter.TicketObj;

/**
 * Prepares one-nio's serializer repository for the protocol classes.
 */
public final class OneNioSerializer {
    /**
     * Classes that init warms, including the nested OrderObj.User, since nested classes get their
     * own serializer. A class left off this list still serializes, but its serializer is built on
     * first use.
     */
    private static final Class<?>[] CLASSES = {
            Request.class, Response.class, LoginUser.class, UserMessage.class, AcquiringObj.class,
            FrontendType.class, GSystemObj.class, GatewayObj.class, PaymentMethodObj.class,
            GatewayOrderObj.class, OrderObj.class, OrderObj.User.class, RAction.class, RActionEvent.class,
            RAgent.class, RCity.class, RFrontend.class, ROrganizer.class, RVenue.class,
            SeatLocationObj.class, TicketObj.class
    };

    /**
     * No instances; callers use only the static init.
     */
    private OneNioSerializer() {
    }

    /**
     * @param preload true makes the serializers of all protocol classes now, so the first request
     *                does not wait for them; false leaves each to its first use.
     */
    public static synchronized void init(boolean preload) {
        // The method is synchronized, so two threads calling init at once warm the classes one
        // after the other rather than interleaved.
        if (preload) {
            for (Class<?> cls : CLASSES) {
                // The returned serializer is dropped, because the call is made only to fill the
                // Repository. A second init asks again and receives the serializers one-nio has
                // already cached.
                Repository.get(cls);
            }
        }
    }
}
