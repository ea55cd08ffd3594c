/*
 * Fills a message template by replacing ${key} placeholders with subscriber data. Values are added
 * only when a subscriber has been set through the chainable setter.
 */
package pl.bralelix.stam.notification;

import STAM.BaseObject.Subscriber;
import STAM.Factory;

import java.util.HashMap;

import org.apache.commons.lang3.text.StrSubstitutor;

/*
 * Wypełnia szablon wiadomości wartościami zmiennych.
 * Obecnie obsługiwane klucze zmiennych template (tylko gdy ustawiono abonenta):
 * name
 * address
 * my.phonenumber
 */
public class StamMessage {

   private final String template;

   private Subscriber subscriber;

   public StamMessage(String template) {
      this.template = template;
   }

   public StamMessage setSubscriber(Subscriber subscriber) {
      this.subscriber = subscriber;
      return this;
   }

   public String getText() {
      // The substitutor reads this map when replace() runs, so entries added after it is created
      // are still used.
      HashMap<String, String> valueMap = new HashMap<>();
      StrSubstitutor substitutor = new StrSubstitutor(valueMap);
      // With no subscriber the map stays empty and placeholders stay as written; "Hi ${name}" is
      // returned unchanged.
      if (subscriber != null) {
         valueMap.put("name", subscriber.getName());
         valueMap.put("address", subscriber.getAddress());
         valueMap.put("my.phonenumber", Factory.getUser().getPhoneNumber());
      }
      return substitutor.replace(template);
   }

}
