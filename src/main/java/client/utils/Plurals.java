package client.utils;

import java.text.MessageFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class Plurals {
    /**
     * Picks the plural form for count from the '|'-separated forms of pattern by the default
     * locale's rule (the last form when there are fewer), then formats it with args. English
     * example: {@code "Refund {0} ticket?|Refund {0} tickets?"}.
     */
    @NotNull
    public static String messageFormat(@NotNull String pattern, int count, Object... args) {
        String[] forms = pattern.split("\\|");
        Locale locale = Locale.getDefault();
        int index;
        if (locale.getLanguage().equals("ru")) {
            int n10 = count % 10;
            int n100 = count % 100;
            // Russian rule: 1, 21, 101 take form 0; 2 to 4 and 22 to 24 take form 1; 0, 5 to 20
            // and 25 take form 2.
            index = n10 == 1 && n100 != 11 ? 0 : n10 >= 2 && n10 <= 4 && (n100 < 12 || n100 > 14) ? 1 : 2;
        } else {
            index = count == 1 ? 0 : 1;
        }
        return new MessageFormat(forms[Math.min(index, forms.length - 1)], locale).format(args);
    }
}
