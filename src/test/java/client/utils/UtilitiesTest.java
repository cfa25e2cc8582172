/*
 * Tests five client helpers: plural forms chosen by the default locale, number parsing that
 * depends on the currency, stepping through backup URIs for each zone, a read-only view over
 * joined collections, and a stream that copies console output to a callback. The plural test
 * changes the JVM-wide default locale. restoreLocale puts it back after every test, so later tests
 * see the original locale.
 */
package client.utils;

import client.component.auth.AuthZone;
import client.component.auth.ZoneURI;
import client.formatter.PositiveNumberFormatter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.URI;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UtilitiesTest {
    /**
     * JUnit builds a new instance for each test method, so this holds the default locale as it was
     * before that test ran.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * Runs after every test, even one that fails. A changed default locale would otherwise leak
     * into tests that run later.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void pluralsPickFormByLocale() {
        // No locale argument is passed, so Plurals takes the plural form from the default locale.
        // English has two forms: one and other.
        Locale.setDefault(Locale.ENGLISH);
        String en = "{0} ticket|{0} tickets";
        assertEquals("1 ticket", Plurals.messageFormat(en, 1, 1));
        assertEquals("2 tickets", Plurals.messageFormat(en, 2, 2));
        Locale.setDefault(new Locale("ru"));
        String ru = "{0} билет|{0} билета|{0} билетов";
        // Russian picks the form from the last digits. Counts 1 and 21 take the first form, 3 and
        // 22 the second, and 5 and 11 the third. Count 11 checks the teen exception to the "ends
        // in 1" rule.
        String[] expected = {"1 билет", "3 билета", "5 билетов", "11 билетов", "21 билет", "22 билета"};
        int[] counts = {1, 3, 5, 11, 21, 22};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(expected[i], Plurals.messageFormat(ru, counts[i], counts[i]));
        }
    }

    @Test
    public void positiveNumberFormatterParses() throws ParseException {
        PositiveNumberFormatter rub = new PositiveNumberFormatter(Currency.getInstance("RUB"));
        // Blank input gives null, not a ParseException.
        assertNull(rub.stringToValue(" "));
        // A space as the grouping separator and a comma as the decimal separator are accepted. The
        // expected values match each currency's fraction digits: RUB has two, so 1200.5 becomes
        // 1200.50. JPY has none, so 12.5 rounds to 13.
        assertEquals(new BigDecimal("1200.50"), rub.stringToValue("1 200,5"));
        assertEquals(new BigDecimal("13"), new PositiveNumberFormatter(Currency.getInstance("JPY")).stringToValue("12.5"));
        // A negative number, letters, or a second decimal separator must each throw. fail(text)
        // names the input that was accepted.
        for (String text : new String[]{"-1", "abc", "1,2,3"}) {
            try {
                rub.stringToValue(text);
                fail(text);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void zoneUriSwitchesToNext() {
        // REAL gets two URIs and TEST gets one. get returns the current URI, which starts as the
        // first one added.
        ZoneURI uri = new ZoneURI.Builder().addUris(AuthZone.REAL, "https://a", "https://b").addUris(AuthZone.TEST, "https://t").build();
        assertEquals(URI.create("https://a"), uri.get(AuthZone.REAL));
        assertTrue(uri.hasNext(AuthZone.REAL));
        // setNext moves REAL to its next URI and returns it. After that REAL has no further URI,
        // and TEST's position is untouched.
        assertEquals(URI.create("https://b"), uri.setNext(AuthZone.REAL));
        assertFalse(uri.hasNext(AuthZone.REAL));
        assertEquals(URI.create("https://t"), uri.get(AuthZone.TEST));
        assertFalse(uri.hasNext(AuthZone.TEST));
    }

    @Test
    public void combinedCollectionViewIsLiveAndReadOnly() {
        // The lists are mutable so that growing second after the view is built shows the view
        // reads through rather than copying.
        List<Integer> first = new ArrayList<>(Arrays.asList(1, 2));
        List<Integer> second = new ArrayList<>(Arrays.asList(3));
        CombinedCollectionView<Integer> both = new CombinedCollectionView<>(first, second);
        // A single leading element and then a collection; the expected order puts that element
        // first.
        CombinedCollectionView<Integer> single = new CombinedCollectionView<>(0, second);
        assertEquals(Arrays.asList(1, 2, 3), new ArrayList<>(both));
        second.add(4);
        // The view's size counts the element added after construction: 2 + 2 = 4.
        assertEquals(4, both.size());
        assertEquals(Arrays.asList(0, 3, 4), new ArrayList<>(single));
        try {
            // Adding through the view is refused.
            both.add(5);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void consoleOutputStreamCopiesToBoth() throws Exception {
        ByteArrayOutputStream original = new ByteArrayOutputStream();
        StringBuilder appended = new StringBuilder();
        // With the last argument true, each chunk reaches the callback with error set, so every
        // expected piece carries the E: prefix. The original stream gets the same text with no
        // prefix.
        ConsoleOutputStream cos = new ConsoleOutputStream(new PrintStream(original, true, "UTF-8"),
                (text, error) -> appended.append(error ? "E:" : "").append(text), true);
        String enc = cos.getEncoding();
        // as encodable by the default charset ("Привет" itself under UTF-8)
        String line = new String("Привет".getBytes(enc), enc);
        // This stream encodes with the charset ConsoleOutputStream reports. Any other charset
        // would garble non-ASCII text.
        PrintStream out = new PrintStream(cos, true, enc);
        out.println(line);
        out.print('x');
        out.flush();
        // The line and its separator arrive in one callback, and the lone character in another.
        assertEquals("E:" + line + System.lineSeparator() + "E:x", appended.toString());
        assertEquals(line + System.lineSeparator() + "x", original.toString(enc));
    }
}
