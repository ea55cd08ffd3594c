/*
 * Lets the user pick one subscriber from an application-modal list. The subscribers come from
 * every identifier known to StoreSubscriber's finder, with duplicates removed, sorted by name and
 * then id. OK, or a double click on a row, stores the selection, sets the result to 1 and disposes
 * the window. Cancel or the close box leaves the result at 0 and the subscriber null; the caller
 * reads both after setVisible(true) returns.
 */
package SOLVANO;

import DAO.StoreSubscriber;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;
import STAM.Bundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modalne okno wyboru abonenta z listy. Po zamknięciu {@link #getResult()} zwraca 1, gdy
 * wybrano abonenta.
 */
public class DialogListSubscribers extends JDialog {

    private int result = 0;
    private Subscriber subscriber;

    public DialogListSubscribers(Window owner) {
        // Application-modal: setVisible(true) blocks the caller until this window is disposed.
        super(owner, ModalityType.APPLICATION_MODAL);
        initComponents();
        jList.setListData(listSubscribers().toArray(new Subscriber[0]));
        pack();
        setLocationRelativeTo(owner);
    }

    /** @return abonenci wczytani przez StoreSubscriber (ci, którzy mają identyfikator), według nazwy */
    static List<Subscriber> listSubscribers() {
        // The insertion-ordered set lists a subscriber reached through several identifiers only
        // once, as judged by its equals. Identifiers without a subscriber are skipped.
        Set<Subscriber> set = new LinkedHashSet<Subscriber>();
        for (Identifier i : StoreSubscriber.getDefault().getFinder().getAllIdentifiers()) {
            if (i.getSubscriber() != null) {
                set.add(i.getSubscriber());
            }
        }
        List<Subscriber> list = new ArrayList<Subscriber>(set);
        // The id breaks ties, so two subscribers with the same name always appear in the same
        // order.
        list.sort(Comparator.comparing(Subscriber::getName).thenComparingInt(Subscriber::getId));
        return list;
    }

    private void initComponents() {
        jList = new JList<Subscriber>();
        jButtonOk = new JButton("OK");
        jButtonCancel = new JButton(Bundle.getString("Anuluj"));

        setTitle(Bundle.getString("Wybierz_abonenta"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jList.setVisibleRowCount(15);
        // OK is enabled only while a row is selected, and it starts disabled further down.
        jList.addListSelectionListener(evt -> jButtonOk.setEnabled(jList.getSelectedValue() != null));
        jList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // A double click with nothing selected does nothing. Otherwise the choice goes
                // through OK's own handler, so both paths store the same result.
                if (evt.getClickCount() == 2 && jList.getSelectedValue() != null) {
                    jButtonOk.doClick();
                }
            }
        });
        jButtonOk.setEnabled(false);
        jButtonOk.addActionListener(evt -> {
            subscriber = jList.getSelectedValue();
            result = 1;
            dispose();
        });
        jButtonCancel.addActionListener(evt -> dispose());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jButtonOk);
        buttons.add(jButtonCancel);
        getContentPane().add(new JScrollPane(jList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * @return 1 gdy wybrano abonenta, 0 gdy okno zamknięto bez wyboru
     */
    public int getResult() {
        return result;
    }

    /**
     * @return wybrany abonent (null bez wyboru)
     */
    public Subscriber getSubscriber() {
        return subscriber;
    }

    private JList<Subscriber> jList;
    private JButton jButtonOk;
    private JButton jButtonCancel;
}
