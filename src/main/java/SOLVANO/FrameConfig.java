/*
 * Edits station configuration, with one form for the card chosen in the card list and one for the
 * SMS sender. Each time the frame is shown it reloads the cards and the sender through ConfigDAO,
 * listens to the shared COM port list and starts a repaint timer; hiding or destroying the frame
 * stops both. Switching cards first writes the form back into the card being left, so edits to
 * several cards build up in the CardModel objects. Save then stores every card and afterwards the
 * sender. Database errors are shown in a message box and leave the frame open.
 */
package SOLVANO;

import DAO.ConfigDAO;
import DAO.DAO_2;

import STAM.BaseObject.Config;
import STAM.Bundle;
import STAM.Dokument;

import STAM_Components.CardModel;
import STAM_Components.Frame;
import STAM_Components.JMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Okno konfiguracji stacji: karty odbiorcze (port COM z listy portów serwera, odświeżanej
 * w czasie, gdy okno jest widoczne) i nadajnik SMS; zapis przez {@link ConfigDAO}.
 */
public class FrameConfig extends Frame {

    private final Dokument document;
    private final ConfigDAO dao = new ConfigDAO();
    private JComboBox<CardModel> jComboBoxCard;
    private JSpinner jSpinnerKind;
    private JComboBox<Config.ComPortComboObject> jComboBoxCom;
    private JCheckBox jCheckBoxBeeper;
    private JSpinner jSpinnerRing;
    private JLabel jLabelVersion;
    private JSpinner jSpinnerTime;
    private JSpinner jSpinnerCount;
    private JSpinner jSpinnerFailure;
    private JSpinner jSpinnerFilter;
    private JSpinner jSpinnerSmsAddress;
    private JTextField jTextFieldSmsPhone;
    private JCheckBox jCheckBoxSmsForward;
    /**
     * The card whose values the form shows; apply writes the form into it before another card is
     * shown, and on save.
     */
    private CardModel current;
    /**
     * Starts as an empty config, so the SMS fields still have values to read if loading the sender
     * fails on the first show.
     */
    private Config.SmsSenderConfig sender = new Config.SmsSenderConfig();
    /**
     * Null until the frame is first shown, which is why stopRefresh checks it.
     */
    private Config.ComPorts comPorts;
    /**
     * Each port list change rebuilds the port combo on the Swing event thread.
     */
    private final PropertyChangeListener portsListener = evt -> SwingUtilities.invokeLater(this::fillPorts);
    /** Odświeża widok portów: zniknięcie portu nie wysyła zdarzenia. */
    private final Timer repaintPorts = new Timer(5000, evt -> jComboBoxCom.repaint());

    public FrameConfig(Dokument document) {
        super(Bundle.getString("Konfiguracja"), null, null);
        this.document = document;
        initComponents();
        pack();
        setLocation(getCentralLocation());
    }

    private void initComponents() {
        jComboBoxCard = new JComboBox<CardModel>();
        jSpinnerKind = new JSpinner();
        jComboBoxCom = new JComboBox<Config.ComPortComboObject>();
        jCheckBoxBeeper = new JCheckBox();
        jSpinnerRing = new JSpinner();
        jLabelVersion = new JLabel();
        jSpinnerTime = new JSpinner();
        jSpinnerCount = new JSpinner();
        jSpinnerFailure = new JSpinner();
        jSpinnerFilter = new JSpinner();
        jSpinnerSmsAddress = new JSpinner();
        jTextFieldSmsPhone = new JTextField(16);
        jCheckBoxSmsForward = new JCheckBox();
        JButton jButtonSave = new JButton(Bundle.getString("Zapisz"));
        JButton jButtonClose = new JButton(Bundle.getString("Zamknij"));

        jComboBoxCard.setName("card");
        jSpinnerRing.setName("ring");
        jComboBoxCom.setName("com");
        jSpinnerSmsAddress.setName("smsAddress");
        jTextFieldSmsPhone.setName("smsPhone");
        jCheckBoxSmsForward.setName("smsForward");
        jButtonSave.setName("save");
        jComboBoxCard.addActionListener(evt -> jComboBoxCardActionPerformed());
        jButtonSave.addActionListener(evt -> jButtonSaveActionPerformed());
        jButtonClose.addActionListener(evt -> setVisible(false));

        JPanel cards = form(Bundle.getString("Karty"), new Object[][]{{"Karta", jComboBoxCard}, {"Rodzaj", jSpinnerKind},
            {"Port_COM", jComboBoxCom}, {"Brzeczyk", jCheckBoxBeeper}, {"Dzwonek", jSpinnerRing},
            {"Wersja", jLabelVersion}, {"Czas", jSpinnerTime}, {"Liczba", jSpinnerCount},
            {"Awaria", jSpinnerFailure}, {"Filtr", jSpinnerFilter}});
        JPanel sms = form(Bundle.getString("Nadajnik_SMS"), new Object[][]{{"Adres", jSpinnerSmsAddress},
            {"Telefon", jTextFieldSmsPhone}, {"Przekazywanie_alarmow", jCheckBoxSmsForward}});
        JPanel center = new JPanel();
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
        center.add(cards);
        center.add(sms);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jButtonSave);
        buttons.add(jButtonClose);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** Panel z tytułem i wierszami: etykieta (klucz tekstu) i pole. */
    private static JPanel form(String title, Object[][] rows) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        // One constraints object serves every row. Each row sets its own gridy, the label column
        // does not stretch, and the field column takes all the extra width.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < rows.length; i++) {
            c.gridy = i;
            c.gridx = 0;
            c.fill = GridBagConstraints.NONE;
            panel.add(new JLabel(Bundle.getString((String) rows[i][0])), c);
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            panel.add((Component) rows[i][1], c);
            // weightx is reset so that the next row's label gets no extra width.
            c.weightx = 0;
        }
        return panel;
    }

    /** Pokazanie wczytuje karty, nadajnik SMS i porty i włącza odświeżanie portów; ukrycie je wyłącza. */
    @Override
    public void setVisible(boolean b) {
        // Loading happens only when the frame goes from hidden to shown, so calling
        // setVisible(true) on a visible frame keeps unsaved edits. The port listener is added on
        // each show and removed on each hide, so it is never registered twice.
        if (b && !isVisible()) {
            load();
            comPorts.addPropertyChangeListener(portsListener);
            comPorts.setEnabledRefresher(true);
            repaintPorts.start();
        } else if (!b) {
            stopRefresh();
        }
        super.setVisible(b);
    }

    @Override
    public void destroy() {
        // Stops the timer and the port refresher before the base frame is torn down.
        stopRefresh();
        super.destroy();
    }

    private void stopRefresh() {
        repaintPorts.stop();
        if (comPorts != null) {
            comPorts.setEnabledRefresher(false);
            comPorts.removePropertyChangeListener(portsListener);
        }
    }

    private void load() {
        comPorts = Config.ComPorts.getDefault();
        // If a read fails, the message is shown and the form is filled from the cards CardModel
        // already holds and from the earlier sender.
        try {
            for (Config c : dao.listCard()) {
                CardModel.updateCard(c);
            }
            sender = dao.getSmsSender();
        } catch (DAO_2.DbException ex) {
            JMessage.ShowMessage(this, Bundle.getString("Konfiguracja"), ex.getMessage(), 12);
        }
        // Cleared before the combo is refilled, so if refilling fires the card handler, there is
        // no old card for the stale form to be applied into.
        current = null;
        jComboBoxCard.removeAllItems();
        for (CardModel cm : CardModel.getCards()) {
            jComboBoxCard.addItem(cm);
        }
        jSpinnerSmsAddress.setValue(sender.getAddress());
        jTextFieldSmsPhone.setText(sender.getPhoneNumber());
        jCheckBoxSmsForward.setSelected(sender.isAlarmForwarderEnabled());
        // Makes sure the form shows the selected card. If combo events already did this, the
        // handler returns at once because the card has not changed.
        jComboBoxCardActionPerformed();
    }

    /** Wypełnia listę portów serwera; port karty nieznany serwerowi jest dodany jako brakujący ("?"). */
    private void fillPorts() {
        // The port to select is the current card's stored port, not the combo's present selection.
        String name = current != null ? current.getComm() : null;
        jComboBoxCom.removeAllItems();
        Config.ComPortComboObject selected = null;
        for (Config.ComPort p : comPorts.getComPorts()) {
            Config.ComPortComboObject o = new Config.ComPortComboObject(p);
            jComboBoxCom.addItem(o);
            if (p.getName().equals(name)) {
                selected = o;
            }
        }
        // A stored port the server does not list is kept as an entry marked as not existing. For
        // example, a card on COM3 while the server reports only COM1 adds COM3 and selects it.
        // With no stored port, the selection is cleared.
        if (selected == null && name != null && !name.isEmpty()) {
            Config.ComPort missing = new Config.ComPort(name);
            missing.setExists(false);
            selected = new Config.ComPortComboObject(missing);
            jComboBoxCom.addItem(selected);
        }
        jComboBoxCom.setSelectedItem(selected);
    }

    private void jComboBoxCardActionPerformed() {
        CardModel cm = (CardModel) jComboBoxCard.getSelectedItem();
        // Repeated events for the same card do nothing, so unsaved fields are not overwritten from
        // the model.
        if (cm == current) {
            return;
        }
        // The edits on screen belong to the old card and are stored in its model before the fields
        // are overwritten.
        if (current != null) {
            apply(current);
        }
        current = cm;
        // With no card selected the fields keep their old values, but the port list is still
        // rebuilt with nothing selected.
        if (cm != null) {
            jSpinnerKind.setValue(cm.getKind());
            jCheckBoxBeeper.setSelected(cm.isBeeper());
            jSpinnerRing.setValue(cm.getRing());
            jLabelVersion.setText(cm.getVersion());
            jSpinnerTime.setValue(cm.getTime());
            jSpinnerCount.setValue(cm.getnTime());
            jSpinnerFailure.setValue(cm.getFailure());
            jSpinnerFilter.setValue(cm.getFilter());
        }
        fillPorts();
    }

    /** Przepisuje pola okna do modelu karty. */
    private void apply(CardModel cm) {
        Config.ComPortComboObject com = (Config.ComPortComboObject) jComboBoxCom.getSelectedItem();
        cm.setKind((Integer) jSpinnerKind.getValue());
        // A combo with no selected port stores an empty name.
        cm.setComm(com != null ? com.getComPort().getName() : "");
        cm.setBeeper(jCheckBoxBeeper.isSelected());
        cm.setRing((Integer) jSpinnerRing.getValue());
        cm.setTime((Integer) jSpinnerTime.getValue());
        cm.setnTime((Integer) jSpinnerCount.getValue());
        cm.setFailure((Integer) jSpinnerFailure.getValue());
        cm.setFilter((Integer) jSpinnerFilter.getValue());
    }

    private void jButtonSaveActionPerformed() {
        // The card on screen is applied first; the other cards were applied when the user switched
        // away from them.
        if (current != null) {
            apply(current);
        }
        sender.setAddress((Integer) jSpinnerSmsAddress.getValue());
        sender.setPhoneNumber(jTextFieldSmsPhone.getText().trim());
        sender.setAlarmForwarderEnabled(jCheckBoxSmsForward.isSelected());
        try {
            // Each card is saved in turn, then the sender. A database error stops at the failing
            // save, so the later cards and the sender are not written, and the message is shown.
            for (CardModel cm : CardModel.getCards()) {
                dao.save(Config.create(cm));
            }
            dao.save(sender.getConfig());
        } catch (DAO_2.DbException ex) {
            JMessage.ShowMessage(this, Bundle.getString("Nieudana_proba_zapisania_danych"), ex.getMessage(), 12);
        }
    }
}
