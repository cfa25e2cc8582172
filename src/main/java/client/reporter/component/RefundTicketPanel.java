/*
 * Shows one ticket being refunded as a single row: a label describing the ticket by id, price and
 * either its seat or its category, then an input field for the refund amount framed by two
 * currency labels. The currency comes from the ticket's event and drives both the price text and
 * the input field's formatter. Callers read the entered amount through getRefundPrice, which
 * commits the pending edit first, and can move keyboard focus to the field with requestPriceFocus.
 */
package client.reporter.component;

import client.formatter.PositiveNumberFormatter;
import client.reporter.Env;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.ResourceBundle;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.reporter.SeatLocationObj;
import server.protocol2.reporter.TicketObj;

/**
 * Панель, содержащее отображение возвращаемого билета,
 * а так же поле для ввода цены возврата.
 */
public class RefundTicketPanel extends JPanel 
{
    private JLabel ticketLabel;
    private JLabel refundPriceLabel;
    private JFormattedTextField refundPriceTextField;
    private JLabel refundPriceLabel2;

    @NotNull
    private final TicketObj ticket;

    @NotNull
    private final Currency currency;
    
    public RefundTicketPanel(@NotNull TicketObj ticket, @NotNull NumberFormat priceFormat) {
        this.ticket = ticket;
        // The currency must be set before initComponents runs, because that method builds the
        // field's PositiveNumberFormatter from this field.
        this.currency = ticket.getActionEvent().getCurrency();

        initComponents();

        // Выводим текущий цену с отображе-
        // нием валюты
        priceFormat.setCurrency(currency);
        // setCurrency changes the caller's NumberFormat itself, so that formatter keeps this
        // ticket's currency after the panel is built.
        String priceStr = priceFormat.format(ticket.getPrice());

        // Соотвественно выводим информацию об
        // этом билете
        final String text;
        // A seat location picks the placement pattern, which receives id, price, sector, row and
        // number as arguments 0 to 4. Without a location, the category takes argument 2 instead.
        final SeatLocationObj location = ticket.getSeatLocation();
        if (location != null) {
            text = MessageFormat.format(
                Env.bundle.getString("RefundTicketPanel.ticketLabel.placement"),
                ticket.getId(),
                priceStr,
                location.getSector(), location.getRow(), location.getNumber());
        } else {
            text = MessageFormat.format(
                Env.bundle.getString("RefundTicketPanel.ticketLabel.nonPlacement"),
                ticket.getId(),
                priceStr,
                ticket.getCategory());
        }
        
        // This replaces the "ticket" placeholder set in initComponents.
        ticketLabel.setText(text);

        // Выводим текущую валюту в подписях
        // к полю введеной цены
        refundPriceLabel.setText(MessageFormat.format(
            Env.bundle.getString("RefundTicketPanel.refundPriceLabel.text"),
            currency.getSymbol()));
        // Both labels were first filled from the unformatted bundle text in initComponents. Here
        // they are overwritten with the currency symbol inserted.
        refundPriceLabel2.setText(MessageFormat.format(
            Env.bundle.getString("RefundTicketPanel.refundPriceLabel2.text"),
            currency.getSymbol()));
    }
    
    private void initComponents()//GEN-BEGIN:initComponents
    {
        ResourceBundle bundle = ResourceBundle.getBundle( "resources.locale" );
        ticketLabel = new JLabel();
        refundPriceLabel = new JLabel();
        refundPriceTextField = new JFormattedTextField(new PositiveNumberFormatter(currency));
        refundPriceLabel2 = new JLabel();

        // The layout has four real columns plus a near-zero-weight trailing one. Only column 0,
        // the ticket label, gets weight 1.0, so it absorbs any extra width while the price
        // controls keep their preferred size.
        setLayout(new GridBagLayout());
        ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
        ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0};
        ((GridBagLayout)getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

        //---- ticketLabel ----
        ticketLabel.setText("ticket");
        add(ticketLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        //---- refundPriceLabel ----
        refundPriceLabel.setText( bundle.getString( "RefundTicketPanel.refundPriceLabel.text" ) );
        add(refundPriceLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 5), 0, 0));

        //---- refundPriceTextField ----
        refundPriceTextField.setColumns(6);
        add(refundPriceTextField, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        //---- refundPriceLabel2 ----
        refundPriceLabel2.setText( bundle.getString( "RefundTicketPanel.refundPriceLabel2.text" ) );
        add(refundPriceLabel2, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }//GEN-END:initComponents

    @NotNull
    public TicketObj getTicket() {
        return ticket;
    }

    @Nullable
    public BigDecimal getRefundPrice() throws ParseException {
        // commitEdit parses the current text through the formatter and throws ParseException if
        // the text is invalid, so the returned value matches what the user typed rather than an
        // earlier value.
        refundPriceTextField.commitEdit();
        // The cast assumes the formatter produces BigDecimal values. The result is null when the
        // field holds no value.
        return (BigDecimal) refundPriceTextField.getValue();
    }

    public void requestPriceFocus() {
        refundPriceTextField.requestFocus();
    }
}
