/*
 * Holds the shared placeholder objects that filter lists show as their default entries, each
 * labelled from Env.bundle, plus three fixed lists of def, any and none choices for acquiring,
 * system and gateway. The index classes test for these placeholders with ==, so callers must pass
 * the very instances defined here. All fields are built in the static initializer, so Env.bundle
 * has to be ready before Filters is first used.
 */
package client.reporter.model;

import client.reporter.Env;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import server.protocol2.common.AcquiringObj;
import server.protocol2.common.FrontendType;
import server.protocol2.common.GSystemObj;
import server.protocol2.common.GatewayObj;
import server.protocol2.common.KindObj;
import server.protocol2.reporter.RAction;
import server.protocol2.reporter.RActionEvent;
import server.protocol2.reporter.RAgent;
import server.protocol2.reporter.RCity;
import server.protocol2.reporter.RFrontend;
import server.protocol2.reporter.ROrganizer;
import server.protocol2.reporter.RVenue;

public class Filters {
	private Filters() {}

	/**
	 * indexOf finds the first element equal to element, and the match counts only if that very
	 * object is stored there; e.g. with an equal but distinct object placed before element itself,
	 * the result is false.
	 */
	public static <T> boolean identityContains(final @NotNull  List<T> list, final T element) {
		final int index = list.indexOf(element);
		return -1 != index && list.get(index) == element;
	}

	public static final AcquiringObj defAcquiring = AcquiringObj.getInstance(-11, -11, Env.bundle.getString("Common.filter.anyAcquiringValue"), "", 0, "");
	public static final AcquiringObj anyAcquiring = AcquiringObj.getInstance(-1, -1, Env.bundle.getString("Common.filter.anyAcquiring"), "", 0, "");
	public static final AcquiringObj noneAcquiring = AcquiringObj.getInstance(0, 0, Env.bundle.getString("Common.filter.noneAcquiring"), "", 0, "");

	/**
	 * Arrays.asList keeps the order def, any, none, and the unmodifiable wrapper makes add, remove
	 * and set throw UnsupportedOperationException.
	 */
	public static final List<AcquiringObj> defAcquiringList = Collections.unmodifiableList(Arrays.asList(defAcquiring, anyAcquiring, noneAcquiring));

	public static final ROrganizer defOrganizer = new ROrganizer(0, Env.bundle.getString("Common.filter.anyOrganizer"));

	public static final RAgent defAgent = new RAgent(0, Env.bundle.getString("Common.filter.anyAgent"));

	public static final RFrontend defFrontend =
	 new RFrontend(0, 0, Env.bundle.getString("Common.filter.anyFrontend"), new FrontendType(0, ""));

	/**
	 * ActionByCityIndex.index returns null when handed this exact object, and defVenue plays the
	 * same part in ActionByVenueIndex.
	 */
	public static final RCity defCity = new RCity(0, Env.bundle.getString("Common.filter.anyCity"));

	public static final RVenue defVenue = new RVenue(0, 0, Env.bundle.getString("Common.filter.anyVenue"));

	public static final RAction defAction =
	 new RAction(0, 0, "", KindObj.NONE, Env.bundle.getString("Common.filter.anyAction"));

	/**
	 * EventByActionIndex returns this object alone for defAction, and combines it with the
	 * action's events otherwise.
	 */
	public static final RActionEvent defActionEvent =
	 RActionEvent.withStringView(Env.bundle.getString("Common.filter.anyActionEvent"));

	public static final GSystemObj defSystem = GSystemObj.getInstance(-11, Env.bundle.getString("Common.filter.anyETSValue"));
	public static final GSystemObj anySystem = GSystemObj.getInstance(-1, Env.bundle.getString("Common.filter.anyETS"));
	public static final GSystemObj noneSystem = GSystemObj.getInstance(0, Env.bundle.getString("Common.filter.noneETS"));

	public static final List<GSystemObj> defSystemList = Collections.unmodifiableList(Arrays.asList(defSystem, anySystem, noneSystem));

	public static final GatewayObj defGateway = GatewayObj.getInstance(-11, -11, Env.bundle.getString("Common.filter.anyGatewayValue"), "", null, null);
	public static final GatewayObj anyGateway = GatewayObj.getInstance(-1, -1, Env.bundle.getString("Common.filter.anyGateway"), "", null, null);
	public static final GatewayObj noneGateway = GatewayObj.getInstance(0, 0, Env.bundle.getString("Common.filter.noneGateway"), "", null, null);

	public static final List<GatewayObj> defGatewayList = Collections.unmodifiableList(Arrays.asList(defGateway, anyGateway, noneGateway));
}
