package client.utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

import org.jetbrains.annotations.NotNull;

/**
 * Copies every byte to the original stream and, decoded as text, to an appender. Bytes are
 * buffered and decoded on each newline and on flush, so a multibyte character is not split.
 */
public class ConsoleOutputStream extends OutputStream {
    private final PrintStream original;
    private final Appender appender;
    private final boolean error;
    /**
     * The platform default, which a PrintStream built without an explicit encoding also writes.
     */
    private final Charset charset = Charset.defaultCharset();
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public ConsoleOutputStream(@NotNull PrintStream original, @NotNull Appender appender, boolean error) {
        this.original = original;
        this.appender = appender;
        this.error = error;
    }

    /**
     * The charset name used to decode; a PrintStream over this stream should encode with it.
     */
    @NotNull
    public String getEncoding() {
        return charset.name();
    }

    @Override
    public synchronized void write(int b) {
        // The original stream gets the bytes at once; only the appender waits for a newline or
        // flush.
        original.write(b);
        buffer(b);
    }

    @Override
    public synchronized void write(@NotNull byte[] b, int off, int len) {
        original.write(b, off, len);
        for (int i = off; i < off + len; i++) {
            buffer(b[i]);
        }
    }

    @Override
    public synchronized void flush() {
        original.flush();
        decode();
    }

    private void buffer(int b) {
        buffer.write(b);
        // A newline byte is never part of a multibyte character in UTF-8 or other ASCII-based
        // charsets, so decoding here does not split one.
        if (b == '\n') {
            decode();
        }
    }

    private void decode() {
        if (buffer.size() > 0) {
            // The appender is called while this stream's lock is held.
            appender.append(new String(buffer.toByteArray(), charset), error);
            buffer.reset();
        }
    }

    public interface Appender {
        void append(@NotNull String text, boolean error);
    }

    /**
     * Appends to the end of a text pane's document on the EDT.
     */
    public static class TextPaneAppender implements Appender {
        private final JTextPane pane;
        private final Style regular;
        private final Style error;

        public TextPaneAppender(@NotNull JTextPane pane, @NotNull Style regular, @NotNull Style error) {
            this.pane = pane;
            this.regular = regular;
            this.error = error;
        }

        @Override
        public void append(@NotNull String text, boolean error) {
            // Queued for the EDT, so this may be called from any thread and texts keep their
            // order.
            SwingUtilities.invokeLater(() -> {
                StyledDocument doc = pane.getStyledDocument();
                try {
                    doc.insertString(doc.getLength(), text, error ? this.error : regular);
                } catch (BadLocationException ignored) {
                    // cannot happen: the offset is the document's end
                }
            });
        }
    }
}
