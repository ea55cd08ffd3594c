package pl.bralelix.stam.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import SOLVANO.FrameSub;
import STAM.Bundle;
import STAM.Dokument;
import STAM.StandIn;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.mail.MailProvider;
import standin.SmtpServer;

/** Send SMS from the Subscribers window: a template filled with the subscriber, sent by e-mail for an address with @. */
class SmsSenderPanelTest {

    private static Component named(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName()) || (k instanceof AbstractButton && name.equals(((AbstractButton) k).getText()))) {
                return k;
            }
            Component found = k instanceof Container ? named((Container) k, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** @return the SmsSenderPanel of a showing window, or null */
    private static SmsSenderPanel sender() {
        for (Window w : Window.getWindows()) {
            SmsSenderPanel p = w.isShowing() ? StandIn.find(w, SmsSenderPanel.class) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    void templateFilledForTheSubscriberGoesByMail() throws Exception {
        Dokument doc = StandIn.login();
        try (SmtpServer smtp = new SmtpServer(0, 0)) {
            new NotificationDAO(NotificationProtocol.EMAIL, null).save(new MailProvider(), ("{\"host\":\"127.0.0.1\",\"port\":"
                    + smtp.getSmtpPort() + ",\"from\":\"stam@example.com\"}").getBytes(StandardCharsets.UTF_8));
            NotificationTemplate alarm = new NotificationTemplate(1, "Alarm", "Alarm: ${name}, ${address}");
            LocalNotificationTemplates.getInstance().getMessages().add(alarm);
            FrameSub frame = doc.getFrameSub();
            SwingUtilities.invokeAndWait(() -> {
                frame.setVisible(true);
                JTable table = StandIn.find(frame, JTable.class);
                for (int i = 0; i < table.getRowCount(); i++) {
                    if ("Bank Spółdzielczy".equals(table.getValueAt(i, 0))) {
                        table.setRowSelectionInterval(i, i);
                    }
                }
                ((AbstractButton) named(frame, Bundle.getString("Wyslij_SMS"))).doClick();
            });
            StandIn.waitFor(() -> sender() != null);
            SmsSenderPanel dialog = sender();
            SwingUtilities.invokeAndWait(() -> {
                ((JComboBox<?>) named(dialog, "message")).setSelectedItem(alarm);
                assertEquals("Alarm: Bank Spółdzielczy, ul. Długa 1, Kraków", ((JTextArea) named(dialog, "text")).getText());
                ((JTextField) ((JComboBox<?>) named(dialog, "recipient")).getEditor().getEditorComponent()).setText("ochrona@example.com");
                ((AbstractButton) named(dialog, "send")).doClick();
            });
            JLabel status = (JLabel) named(dialog, "status");
            StandIn.waitFor(() -> !status.getText().isBlank());
            assertEquals("Wiadomość do ochrona@example.com wysłano", status.getText());
            assertEquals(List.of("Powiadomienie STAM: Alarm: Bank Spółdzielczy, ul. Długa 1, Kraków"), smtp.inbox("ochrona@example.com"));
        }
    }
}
