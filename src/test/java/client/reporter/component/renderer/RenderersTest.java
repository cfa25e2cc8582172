/*
 * Checks the text and fonts the list renderers produce, the date-time string formats in
 * DateTimeStringValues, and how ZonedDateTimeTypeAdapter writes and reads ZonedDateTime with Gson.
 */
package client.reporter.component.renderer;

import client.reporter.Env;
import client.reporter.json.ZonedDateTimeTypeAdapter;
import client.time.CachedZonedDateTime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.awt.Font;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

import server.protocol2.common.KindObj;
import server.protocol2.reporter.QuotaDataObj;
import server.protocol2.reporter.RAction;
import server.protocol2.reporter.ReportParamsObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class RenderersTest {
    @Test
    public void actionListRenderer() {
        // null gives an empty string and an action with id 0 gives only its name; any other action
        // shows "[id] name", with "[organizer]" in front once setShowOrganizer(true) is called.
        ActionListRenderer renderer = new ActionListRenderer();
        RAction action = new RAction(42, 1, "Org", KindObj.CONCERT, "Show");
        assertEquals("", renderer.stringValue(null));
        assertEquals("Any", renderer.stringValue(new RAction(0, 0, "", KindObj.NONE, "Any")));
        assertEquals("[42] Show", renderer.stringValue(action));
        renderer.setShowOrganizer(true);
        assertEquals("[Org][42] Show", renderer.stringValue(action));

        JList<RAction> actions = new JList<>();
        actions.setFont(actions.getFont().deriveFont(Font.BOLD));
        // The renderer uses the list's bold font until the action's sale has ended, then plain.
        assertEquals(Font.BOLD, renderer.getListCellRendererComponent(actions, action, 0, false, false).getFont().getStyle());
        action.setSellEnd(true);
        assertEquals(Font.PLAIN, renderer.getListCellRendererComponent(actions, action, 0, false, false).getFont().getStyle());
    }

    @Test
    public void reportParamsAndQuotaRenderers() {
        ReportParamsListRenderer paramsRenderer = new ReportParamsListRenderer();
        JList<ReportParamsObj> params = new JList<>();
        // The first set of flags brings all three tags and the second set none, so the second flag
        // adds its tag when it is false.
        assertEquals("[expired] Sales [not allowed] [deficient]",
                ((JLabel) paramsRenderer.getListCellRendererComponent(params, new ReportParamsObj("Sales", true, false, true), 0, false, false)).getText());
        assertEquals("Sales", ((JLabel) paramsRenderer.getListCellRendererComponent(params, new ReportParamsObj("Sales", false, true, false), 0, false, false)).getText());

        QuotaDataListRenderer quotaRenderer = new QuotaDataListRenderer();
        LocalDate date = LocalDate.of(2026, 3, 4);
        // The type picks "Incoming" or "Outgoing", followed by the number and the date in
        // day.month.year form; a null quota gives an empty string.
        assertEquals("Incoming quota No. 12 of 04.03.2026", quotaRenderer.stringValue(new QuotaDataObj(QuotaDataObj.Type.IN, "12", date)));
        assertEquals("Outgoing quota No. 7 of 04.03.2026", quotaRenderer.stringValue(new QuotaDataObj(QuotaDataObj.Type.OUT, "7", date)));
        assertEquals("", quotaRenderer.stringValue(null));
    }

    @Test
    public void dateTimeStringValues() {
        // ZONED_DATE_TIME accepts both CachedZonedDateTime and ZonedDateTime, and passes other
        // text such as a totals label through unchanged.
        ZonedDateTime zoned = ZonedDateTime.of(2026, 1, 2, 3, 4, 5, 0, ZoneId.of("UTC"));
        LocalDateTime local = zoned.toLocalDateTime();
        assertEquals("", DateTimeStringValues.ZONED_DATE_TIME.getString(null));
        assertEquals("02.01.2026 03:04:05", DateTimeStringValues.ZONED_DATE_TIME.getString(new CachedZonedDateTime(zoned)));
        assertEquals("02.01.2026 03:04:05", DateTimeStringValues.ZONED_DATE_TIME.getString(zoned));
        assertEquals("Total: 3", DateTimeStringValues.ZONED_DATE_TIME.getString("Total: 3"));
        // EVENT_DATE_TIME formats only LocalDateTime, without seconds, and falls back to toString
        // for a ZonedDateTime; PASS_DATE_TIME keeps the seconds.
        assertEquals("02.01.2026 03:04", DateTimeStringValues.EVENT_DATE_TIME.getString(local));
        assertEquals(zoned.toString(), DateTimeStringValues.EVENT_DATE_TIME.getString(zoned));
        assertEquals("02.01.2026 03:04:05", DateTimeStringValues.PASS_DATE_TIME.getString(local));
        assertEquals("", DateTimeStringValues.PASS_DATE_TIME.getString(null));

        // Env is static and shared with other tests, so the formatter is put back in finally even
        // if the assertion fails.
        DateTimeFormatter before = Env.zonedDateTimeFormatter;
        Env.zonedDateTimeFormatter = Env.zonedDateTimeFormatter.withZone(ZoneId.of("Asia/Tokyo"));
        try {
            // Shown in Tokyo, UTC+9: 03:04:05 UTC becomes 12:04:05.
            assertEquals("02.01.2026 12:04:05", DateTimeStringValues.ZONED_DATE_TIME.getString(new CachedZonedDateTime(zoned)));
        } finally {
            Env.zonedDateTimeFormatter = before;
        }
    }

    @Test
    public void zonedDateTimeTypeAdapter() {
        // Moscow's +03:00 is written as an ISO offset date-time in a JSON string.
        Gson gson = new GsonBuilder().registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeTypeAdapter()).create();
        ZonedDateTime zoned = ZonedDateTime.of(2020, 1, 2, 3, 4, 5, 0, ZoneId.of("Europe/Moscow"));
        assertEquals("\"2020-01-02T03:04:05+03:00\"", gson.toJson(zoned, ZonedDateTime.class));
        // Compared as OffsetDateTime because only the offset, not the region, is in the text.
        assertEquals(zoned.toOffsetDateTime(), gson.fromJson("\"2020-01-02T03:04:05+03:00\"", ZonedDateTime.class).toOffsetDateTime());
        // null is written as JSON null and read back as null.
        assertEquals("null", gson.toJson(null, ZonedDateTime.class));
        assertNull(gson.fromJson("null", ZonedDateTime.class));
        try {
            gson.fromJson("\"yesterday\"", ZonedDateTime.class);
            fail();
        } catch (DateTimeParseException | JsonParseException expected) {
            // not a date
        }
    }
}
