package STAM;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Reaction;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.User;
import STAM.BaseObject.Zdarzenie;

import java.util.Date;

/**
 * An event made by the operator: a comment, or a change of an operator account. The server stores
 * it and sends it on to every client. The event code tells which one it is.
 */
public class EditEvent extends Zdarzenie {

    /**
     * Kind of an operator's comment.
     */
    public static final int KIND_COMMENT = 50;
    /**
     * Kind of a change of an operator account.
     */
    public static final int KIND_EMPLOYEE = 51;
    public static final String CODE_COMMENT = "COMMENT";
    public static final String CODE_NEW_EMPLOYEE = "NEW";
    public static final String CODE_EDIT_EMPLOYEE = "EDIT";
    public static final String CODE_DEL_EMPLOYEE = "DEL";

    public EditEvent() {
    }

    private void set(int kind, String code, String text, User operator) {
        this.kind_0 = kind;
        this.code = code;
        this.text = text;
        this.whoServe = operator == null ? "" : operator.getName();
        this.systemTime = new Date();
    }

    /**
     * A comment, on a subscriber and identifier when given (either may be null). A comment that
     * needs handling starts new; otherwise it is served.
     */
    public void setCommentEvent(Subscriber subscriber, Identifier identifier, String text, User operator,
            boolean needHandle) {
        set(KIND_COMMENT, CODE_COMMENT, text, operator);
        subId = subscriber == null ? 0 : subscriber.getId();
        ident = identifier == null ? 0 : identifier.getIdentifier();
        serve = needHandle ? SERVE_NEW : SERVE_SERVED;
    }

    /**
     * An operator's reaction (a comment) to an event: a served comment on the event's subscriber,
     * identifier and zone.
     */
    public void setReaction(Reaction reaction, User operator) {
        set(KIND_COMMENT, CODE_COMMENT, reaction.getText(), operator);
        Zdarzenie event = reaction.getEvent();
        subId = event.getSubId();
        ident = event.getIdent();
        zone = event.getZone();
        serve = SERVE_SERVED;
    }

    public void setNewEmployee(User employee, User operator) {
        set(KIND_EMPLOYEE, CODE_NEW_EMPLOYEE,
                Bundle.getString("Dodano_operatora") + ": " + employee.getName(), operator);
        serve = SERVE_SERVED;
    }

    public void setEditEmployee(User newEmployee, User oldEmployee, User operator) {
        String name = oldEmployee.getName().equals(newEmployee.getName())
                ? newEmployee.getName()
                : oldEmployee.getName() + " -> " + newEmployee.getName();
        set(KIND_EMPLOYEE, CODE_EDIT_EMPLOYEE, Bundle.getString("Zmieniono_operatora") + ": " + name, operator);
        serve = SERVE_SERVED;
    }

    public void setDelEmployee(User employee, User operator) {
        set(KIND_EMPLOYEE, CODE_DEL_EMPLOYEE,
                Bundle.getString("Usunieto_operatora") + ": " + employee.getName(), operator);
        serve = SERVE_SERVED;
    }
}
