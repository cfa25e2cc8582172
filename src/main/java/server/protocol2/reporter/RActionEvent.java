/*
 * Serializable event of an action at a venue, with an optional date-time and currency. The public
 * constructor makes a real event and keeps only the currency code. withStringView makes an entry
 * with zero ids and no date-time, and its toString returns the given text. getCurrency turns the
 * stored code back into a Currency or returns null.
 */
package server.protocol2.reporter;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Currency;

import org.jetbrains.annotations.Nullable;

public class RActionEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final long actionId;
    private final long venueId;
    @Nullable
    private final LocalDateTime dateTime;
    /**
     * Null when the event was built without a currency or through withStringView.
     */
    @Nullable
    private final String currencyCode;
    /**
     * Set only by withStringView; when it is non-null, it replaces the date-time in toString.
     */
    @Nullable
    private final String stringView;

    public RActionEvent(long id, long actionId, long venueId, @Nullable LocalDateTime dateTime, @Nullable Currency currency) {
        // A null Currency is allowed and kept as a null code. stringView stays null, so toString
        // prints the date-time.
        this(id, actionId, venueId, dateTime, currency == null ? null : currency.getCurrencyCode(), null);
    }

    private RActionEvent(long id, long actionId, long venueId, @Nullable LocalDateTime dateTime, @Nullable String currencyCode, @Nullable String stringView) {
        this.id = id;
        this.actionId = actionId;
        this.venueId = venueId;
        this.dateTime = dateTime;
        this.currencyCode = currencyCode;
        this.stringView = stringView;
    }

    /**
     * An entry that is no event, such as a filter's "any event", shown as the given text.
     */
    public static RActionEvent withStringView(String stringView) {
        // Zero ids and no date or currency, so getDateTime and getCurrency return null for this
        // entry.
        return new RActionEvent(0, 0, 0, null, null, stringView);
    }

    public long getId() {
        return id;
    }

    public long getActionId() {
        return actionId;
    }

    public long getVenueId() {
        return venueId;
    }

    @Nullable
    public LocalDateTime getDateTime() {
        return dateTime;
    }

    @Nullable
    public Currency getCurrency() {
        // The code is present only when a Currency was given, so the lookup cannot meet an unknown
        // code.
        return currencyCode == null ? null : Currency.getInstance(currencyCode);
    }

    @Override
    public String toString() {
        // With neither stringView nor dateTime set, String.valueOf returns the text "null".
        return stringView != null ? stringView : String.valueOf(dateTime);
    }
}
