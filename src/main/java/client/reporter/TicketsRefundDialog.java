/*
 * Shows a modal list of tickets, one RefundTicketPanel each, and lets the user confirm a refund
 * price per ticket. OK checks every panel in order and, if all pass, stores a map from ticket id
 * to refund price and closes. Cancel or closing the window leaves the map null. The caller builds
 * the dialog, shows it, then reads getTicketMap to learn the outcome.
 */
package client.reporter;

import client.reporter.component.RefundTicketPanel;
import client.utils.Plurals;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.VerticalLayout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.reporter.TicketObj;

public class TicketsRefundDialog extends JDialog {
    public TicketsRefundDialog(@Nullable Window owner, @NotNull List<TicketObj> ticketList) {
        super(owner);
        initComponents();

        // The ticket count is passed both to choose the plural form and as the format argument.
        String message = Plurals.messageFormat(Env.bundle.getString("TicketsRefundDialog.message.confirm"), ticketList.size(), ticketList.size());
        messageLabel.setText(message);

        NumberFormat priceFormat = NumberFormat.getCurrencyInstance();

        for (int i = 0; i < ticketList.size(); i++) {
            TicketObj ticket = ticketList.get(i);

            RefundTicketPanel refundTicketPanel = new RefundTicketPanel(ticket, priceFormat);
            // Inserting at index i keeps the panels in list order; okButtonActionPerformed relies
            // on ticketsPanel holding only these panels.
            ticketsPanel.add(refundTicketPanel, i);
        }

        pack();

        setLocationRelativeTo(getOwner());
    }

    private void okButtonActionPerformed() {
        // LinkedHashMap keeps the panel order; a repeated ticket id overwrites the earlier entry.
        Map<Long, BigDecimal> map = new LinkedHashMap<>(ticketsPanel.getComponentCount());

        for (int i = 0; i < ticketsPanel.getComponentCount(); i++) {
            RefundTicketPanel refundTicketPanel = (RefundTicketPanel) ticketsPanel.getComponent(i);

            TicketObj ticket = refundTicketPanel.getTicket();
            long id = ticket.getId();
            BigDecimal refundPrice;
            try {
                // An unparsable price stops the whole confirmation: that panel gets focus, an
                // error is shown, the dialog stays open and nothing is stored.
                refundPrice = refundTicketPanel.getRefundPrice();
            } catch (ParseException e) {
                refundTicketPanel.requestPriceFocus();
                JOptionPane.showMessageDialog(this,
                        Env.bundle.getString("TicketsRefundDialog.message.priceFormatError"), Env.bundle.getString("Common.dialog.errorTitle"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // A null refund price passes and is stored as null. Otherwise the price may equal but
            // not exceed the ticket total: with a total of 100.00, 100.00 is accepted and 120.00
            // is rejected.
            if (refundPrice != null && refundPrice.compareTo(ticket.getTotalPrice()) > 0) {
                refundTicketPanel.requestPriceFocus();
                JOptionPane.showMessageDialog(this,
                        Env.bundle.getString("TicketsRefundDialog.message.checkRefundPrice"), Env.bundle.getString("Common.dialog.errorTitle"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            map.put(id, refundPrice);
        }

        // The map is published only after every panel has passed, so a failed check never leaves a
        // partial result.
        ticketMap = map;
        dispose();
    }

    private void cancelButtonActionPerformed() {
        // Sets the same null result as closing the window, so the caller cannot tell the two
        // apart.
        ticketMap = null;
        dispose();
    }

    private void initComponents() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources.locale", Env.control);
        JPanel dialogPane = new JPanel();
        JPanel contentPanel = new JPanel();
        messageLabel = new JLabel();
        ticketsPanel = new JPanel();
        JPanel buttonBar = new JPanel();
        JButton okButton = new JButton();
        JButton cancelButton = new JButton();

        //======== this ========
        setIconImages(Env.frameIcons);
        // DOCUMENT_MODAL blocks input only to windows sharing the owner's top-level window.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(bundle.getString("TicketsRefundDialog.this.title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(new EmptyBorder(10, 10, 10, 10));
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                contentPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) contentPanel.getLayout()).columnWidths = new int[]{0, 0};
                ((GridBagLayout) contentPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
                ((GridBagLayout) contentPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
                ((GridBagLayout) contentPanel.getLayout()).rowWeights = new double[]{0.0, 1.0, 1.0E-4};
                contentPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                        new Insets(0, 0, 5, 0), 0, 0));

                //======== ticketsPanel ========
                {
                    ticketsPanel.setLayout(new VerticalLayout(5));
                }
                contentPanel.add(ticketsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                        new Insets(0, 0, 0, 0), 0, 0));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
                buttonBar.setLayout(new GridBagLayout());
                ((GridBagLayout) buttonBar.getLayout()).columnWidths = new int[]{0, 85, 80};
                ((GridBagLayout) buttonBar.getLayout()).columnWeights = new double[]{1.0, 0.0, 0.0};

                //---- okButton ----
                okButton.setText(bundle.getString("Common.button.ok"));
                okButton.addActionListener(e -> okButtonActionPerformed());
                buttonBar.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                //---- cancelButton ----
                cancelButton.setText(bundle.getString("Common.button.cancel"));
                cancelButton.addActionListener(e -> cancelButtonActionPerformed());
                buttonBar.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
    }

    @Nullable
    public Map<Long, BigDecimal> getTicketMap() {
        return ticketMap;
    }

    private JLabel messageLabel;
    private JPanel ticketsPanel;
    @Nullable
    private Map<Long, BigDecimal> ticketMap;
}
