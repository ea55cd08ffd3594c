/*
 * Lists the mail authorization methods as combo box items, each shown under a localized label.
 */
package pl.bralelix.stam.notification.mail;

import javax.swing.ImageIcon;

import org.openide.util.NbBundle;

import pl.bralelix.beans.controls.objectComboBox.Item;

public enum AuthorizationMethod implements Item {
   NONE("AuthorizationMethod.Bez_uwierzytelniania"),
   PLAIN_TEXT("AuthorizationMethod.Haslo_przesylane_otwartym_tekstem"),
   ENCRYPTED("AuthorizationMethod.Szyfrowane_haslo"),
   KERBEROS("AuthorizationMethod.Kerberos_GSSAPI"),
   NTLM("AuthorizationMethod.NTLM"),
   OAUTH2("AuthorizationMethod.OAuth2");
   
   private final String bundleKey;

   private AuthorizationMethod(String bundleKey) {
      this.bundleKey = bundleKey;
   }
   
   @Override
   public Object getValue() {
      // Returns the constant itself, so the selected combo value is the enum.
      return this;
   }

   @Override
   public ImageIcon getIcon() {
      // The items have no icon.
      return null;
   }

   @Override
   public String getName() {
      // Reads this constant's key from the message bundle tied to ConnectionSecurity's package,
      // not this enum's own class.
      return NbBundle.getMessage(ConnectionSecurity.class, bundleKey);
   }
   
   
}
