/*
 * Lets the user pick which registered SMS-capable notification provider serves one outbox, and
 * edit that provider's settings inside this panel. The combo box lists a "none" entry plus one
 * fresh instance of each registered provider class that supports SMS. Picking an item swaps that
 * provider's own editor into the lower panel, first loading its stored settings if it is not yet
 * initialized. connect() reselects the stored provider, apply() has the sub-editor write its
 * settings and saves them with the chosen provider through the outbox-scoped DAO, and cancel() is
 * passed on to the sub-editor. The sub-editor's "valid" events are re-fired from this panel.
 */
package pl.bralelix.stam.notification;

import Java.PropertyEditor.CustomPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

import pl.bralelix.beans.controls.ObjectComboBox;
import pl.bralelix.beans.controls.objectComboBox.Item;
import pl.bralelix.beans.controls.objectComboBox.ObjectItem;
import pl.bralelix.stam.notification.api.EditorNotificationException;
import pl.bralelix.stam.notification.api.InitNotificationException;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;

/**
 * Uniwersalny edytor ustawień dostawcy SMS.
 *
 *
 * Podklasy wskazują skrzynkę (outbox), której dotyczą ustawienia.
 * Dostępni dostawcy są pobierani z rejestru NotificationDispatcher.
 */
public abstract class SmsProviderEditor extends javax.swing.JPanel implements CustomPropertyEditor {

   private static final long serialVersionUID = 1L;

   /**
    * Provider whose editor is currently shown in jPanel1; set only by refreshEditor, null while
    * nothing is selected.
    */
   private NotificationProvider selected;

   /**
    * Outbox key given by the subclass; it also scopes the DAO, so each outbox keeps its own
    * provider choice and settings.
    */
   private final String outbox;

   /**
    * One shared listener instance, so it can be removed from the old sub-editor when the selection
    * changes.
    */
   private final PropertyChangeListener editorListener;

   private final NotificationDAO dao;

   /**
    * Creates new form SmsProviderEditor
    */
   private SmsProviderEditor(String outbox) {
      // The constructor is private, so only the nested Text and Control classes can create or
      // extend this editor.
      this.outbox = outbox;
      dao = new NotificationDAO(NotificationProtocol.SMS, outbox);
      initComponents();
      DefaultComboBoxModel<Item<NotificationProvider>> model = new DefaultComboBoxModel<>();
      // The first entry wraps a DummyProvider under the localized "none" label, so choosing no
      // real provider is itself a selectable item.
      model.addElement(new ObjectItem<>(NbBundle.getMessage(SmsProviderEditor.class, "Sms_provider_brak"), new DummyProvider(), null));
      for (final Class<? extends NotificationProvider> p : NotificationDispatcher.getRegisteredProviders().values()) {
         try {
            // Each registered class is instantiated through its no-argument constructor; a class
            // that fails is printed and left out of the list.
            NotificationProvider provider = p.newInstance();
            // sprawdzamy czy to obsługa SMS
            if (!provider.isSupported(NotificationProtocol.SMS)) {
               continue;
            }
            model.addElement(new ObjectItem<>(provider.getDisplayName(), provider, null));
         } catch (InstantiationException | IllegalAccessException ex) {
            Exceptions.printStackTrace(ex);
         }
      }
      // Nothing is selected until connect() runs refresh(), which picks the stored provider.
      model.setSelectedItem(null);
      jComboBox1.setModel(model);
      editorListener = new PropertyChangeListener() {

         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            // Only "valid" changes from the sub-editor are forwarded, re-fired with this panel as
            // the source so listeners see one combined state.
            if (evt.getPropertyName().equals("valid")) {
               SmsProviderEditor.this.firePropertyChange("valid", null, (boolean) evt.getNewValue());
            }
         }
      };
   }

   @Override
   public Component getCustomEditor() {
      return this;
   }

   @Override
   public void connect() {
      refresh();
      // Opening the editor counts as unchanged, so it starts invalid until the user picks an item.
      setValid(false);
   }

   @Override
   public void apply() {
      try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
         // This is normally the same object as selected, because refreshEditor copies the combo
         // value into that field.
         NotificationProvider provider = jComboBox1.getSelectedValue();
         // The sub-editor writes its settings into the buffer, and the bytes are then stored
         // together with the chosen provider for this outbox.
         selected.getEditor().apply(out);
         dao.save(provider, out.toByteArray());
      } catch (IOException | EditorNotificationException ex) {
         // Write or editor failures are shown to the user in a dialog instead of being thrown.
         JOptionPane.showMessageDialog(this, ex.getMessage());
      }
   }

   @Override
   public void cancel() {
      try {
         // Nothing chosen: no provider editor to cancel.
         if (selected != null)
            selected.getEditor().cancel();
      } catch (EditorNotificationException ex) {
         JOptionPane.showMessageDialog(this, ex.getMessage());
      }
   }

   /**
    * The valid event is sent only while the panel is visible.
    */
   private void setValidIfVisible(boolean valid) {
      if (isVisible()) {
         setValid(valid);
      }
   }

   private void setValid(boolean valid) {
      firePropertyChange("valid", null, valid);
   }

   private void refresh() {
      // Looks up which provider is stored for this outbox, then selects the first combo item whose
      // provider has the same identifier; with no match the index stays -1 and nothing is
      // selected.
      String identifier = dao.getProviderIdentifier();
      // Clearing first and then selecting fires item events, which call refreshEditor and swap the
      // shown sub-editor.
      jComboBox1.setSelectedIndex(-1);
      for (int i = 0; i < jComboBox1.getItemCount(); i++) {
         if (jComboBox1.getItemAt(i).getValue().getIdentifier().equals(identifier)) {
            jComboBox1.setSelectedIndex(i);
            break;
         }
      }
      // Those selection events set valid to true, so it is reset here: restoring the stored choice
      // is not a user change.
      setValid(false);
   }

   private void refreshEditor() {
      NotificationProvider provider = jComboBox1.getSelectedValue();
      // pozbywa się poprzedniej instancji
      if (selected != null) {
         // Detaches the old sub-editor so its later "valid" events no longer reach this panel.
         selected.getEditor().getCustomEditor().removePropertyChangeListener(editorListener);
      }
      selected = provider;
      jPanel1.removeAll();
      if (selected != null) {
         // Stored settings are loaded only once for each provider instance; later switches back to
         // the same item keep its in-memory state.
         if (!selected.isInitialized()) {
            byte[] data = dao.getSettings(selected);
            if (data != null) {
               try (ByteArrayInputStream in = new ByteArrayInputStream(data)) {
                  selected.init(in);
               } catch (IOException | InitNotificationException ex) {
                  // A load failure is only logged, and the editor is still connected and shown
                  // with whatever state the provider has.
                  Logger.getLogger(SmsProviderEditor.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
               }
            }
         }
         selected.getEditor().connect();
         // Placed at CENTER so the sub-editor fills jPanel1, which uses BorderLayout.
         jPanel1.add(selected.getEditor().getCustomEditor(), BorderLayout.CENTER);
         selected.getEditor().getCustomEditor().addPropertyChangeListener(editorListener);
      }

      jPanel1.revalidate();
      // Switching providers always marks the editor as valid.
      setValid(true);
      try {
         // Resizes the window to the new sub-editor; getWindowAncestor returns null when the panel
         // is not in a window, and that case skips the pack.
         SwingUtilities.getWindowAncestor(this).pack();
      } catch (NullPointerException e ) {}
   }

   /**
    * This method is called from within the constructor to initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is always
    * regenerated by the Form Editor.
    */
   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      jLabel1 = new javax.swing.JLabel();
      jComboBox1 = new ObjectComboBox();
      jPanel1 = new javax.swing.JPanel();

      java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/Bundle"); // NOI18N
      jLabel1.setText(bundle.getString("Metoda_wysylania_sms")); // NOI18N

      jComboBox1.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            jComboBox1ItemStateChanged(evt);
         }
      });

      jPanel1.setLayout(new java.awt.BorderLayout());

      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                  .addComponent(jLabel1)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, 201, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addGap(0, 0, Short.MAX_VALUE))
               .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel1)
               .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap())
      );
   }// </editor-fold>//GEN-END:initComponents

   private void jComboBox1ItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBox1ItemStateChanged
      // Every selection change runs here, whether made by the user or by refresh().
      setValidIfVisible(true);
      refreshEditor();
   }//GEN-LAST:event_jComboBox1ItemStateChanged


   // Variables declaration - do not modify//GEN-BEGIN:variables
   private ObjectComboBox<NotificationProvider> jComboBox1;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JPanel jPanel1;
   // End of variables declaration//GEN-END:variables

   public static class Text extends SmsProviderEditor {

      public Text() {
         // The "text" outbox key keeps this editor's provider settings apart from the control
         // outbox.
         super("text");
      }

   }

   public static class Control extends SmsProviderEditor {

      public Control() {
         // The "control" outbox key gives this editor its own provider choice and settings.
         super("control");
      }

   }

}
