package STAM.BaseObject;

import FenteVex.InputDataException;

import STAM.Bundle;
import STAM.DbRowResult;

import java.util.ArrayList;
import java.util.List;

/**
 * An operator account. Status: 0 operator, 1 installer, 2 supervisor. Access is a bit mask, one
 * bit per right (the constants below); statusEx 1 means the station runs in emergency mode.
 */
public class User {

    public static final int STATUS_OPERATOR = 0;
    public static final int STATUS_INSTALLER = 1;
    public static final int STATUS_SUPERVISOR = 2;

    public static final int ACCESS_HISTORY = 1;
    public static final int ACCESS_EVENT_SERVICE = 2;
    public static final int ACCESS_DELETE_TROUBLES = 8;
    public static final int ACCESS_DELETE_ALARMS = 16;
    public static final int ACCESS_ADD_SUBSCRIBERS = 32;
    public static final int ACCESS_EDIT_SUBSCRIBERS = 64;
    public static final int ACCESS_DELETE_SUBSCRIBERS = 128;
    public static final int ACCESS_OMISSIONS = 256;
    public static final int ACCESS_TIME_ZONES = 512;
    public static final int ACCESS_PRINT_DOCUMENTATION = 1024;
    public static final int ACCESS_PRINT_REPORTS = 2048;
    public static final int ACCESS_SERVER_CONFIGURATION = 4096;
    public static final int ACCESS_USER_ACCOUNTS = 8192;
    public static final int ACCESS_CONSTANT = 16384;
    public static final int ACCESS_SIMPLE_EVENT_SERVICE = 32768;
    public static final int ACCESS_SYNOPTIC = 65536;
    public static final int ACCESS_KEYPAD = 131072;
    public static final int ACCESS_GUARDX = 262144;
    public static final int ACCESS_AREAS = 524288;

    /**
     * What the password field shows instead of the password.
     */
    public static final String PASSWORD_MASK = "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022";

    private static final int RIGHTS_OPERATOR = ACCESS_HISTORY | ACCESS_EVENT_SERVICE
            | ACCESS_PRINT_REPORTS;
    private static final int RIGHTS_INSTALLER = RIGHTS_OPERATOR | ACCESS_DELETE_TROUBLES
            | ACCESS_DELETE_ALARMS | ACCESS_ADD_SUBSCRIBERS | ACCESS_EDIT_SUBSCRIBERS
            | ACCESS_DELETE_SUBSCRIBERS | ACCESS_OMISSIONS | ACCESS_TIME_ZONES
            | ACCESS_PRINT_DOCUMENTATION;
    private static final int RIGHTS_SUPERVISOR = RIGHTS_INSTALLER | ACCESS_SERVER_CONFIGURATION
            | ACCESS_USER_ACCOUNTS | ACCESS_SYNOPTIC | ACCESS_AREAS;

    private int id;
    private String name = "";
    private String password = "";
    private String address = "";
    private String phoneNumber = "";
    private int status;
    private int statusEx;
    private int access;
    private final List<User2Area> user2Areas = new ArrayList<User2Area>();

    public User() {
    }

    /**
     * A copy of source, with its own list of area links.
     */
    public User(User source) {
        id = source.id;
        name = source.name;
        password = source.password;
        address = source.address;
        phoneNumber = source.phoneNumber;
        status = source.status;
        statusEx = source.statusEx;
        access = source.access;
        user2Areas.addAll(source.user2Areas);
    }

    /**
     * Column order: id, name, password, address, phone number, status, access.
     */
    public User(DbRowResult r) {
        id = r.parseInteger();
        name = r.getString();
        password = r.getString();
        address = r.getString();
        phoneNumber = r.getString();
        status = r.parseInteger();
        access = r.parseInteger();
    }

    private static User create(int status, int access) {
        User u = new User();
        u.status = status;
        u.access = access;
        return u;
    }

    /**
     * An operator: history, event service, printing reports.
     */
    public static User createUser() {
        return create(STATUS_OPERATOR, RIGHTS_OPERATOR);
    }

    /**
     * An installer: the operator's rights plus deleting troubles and alarms, subscribers,
     * omissions, time zones and printing documentation.
     */
    public static User createInstaller() {
        return create(STATUS_INSTALLER, RIGHTS_INSTALLER);
    }

    /**
     * A supervisor: the installer's rights plus server configuration, user accounts, synoptic
     * tables and area management.
     */
    public static User createAdmin() {
        return create(STATUS_SUPERVISOR, RIGHTS_SUPERVISOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the mask shown instead of the password
     */
    public String getHashPassword() {
        return PASSWORD_MASK;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatusEx() {
        return statusEx;
    }

    public void setStatusEx(int statusEx) {
        this.statusEx = statusEx;
    }

    /**
     * @return the status as text: operator, installer or supervisor; "" for any other
     */
    public String getTextStatus() {
        switch (status) {
            case STATUS_OPERATOR:
                return Bundle.getString("Operator");
            case STATUS_INSTALLER:
                return Bundle.getString("Instalator");
            case STATUS_SUPERVISOR:
                return Bundle.getString("Nadzorca");
            default:
                return "";
        }
    }

    public int getAccess() {
        return access;
    }

    public void setAccess(int access) {
        this.access = access;
    }

    public boolean hasAccess(int bit) {
        return (access & bit) == bit;
    }

    public boolean isConstant() {
        return hasAccess(ACCESS_CONSTANT);
    }

    public boolean isKeypad() {
        return hasAccess(ACCESS_KEYPAD);
    }

    public boolean isGuardX() {
        return hasAccess(ACCESS_GUARDX);
    }

    /**
     * @return false when other is another user (another id) with the same name
     */
    public boolean isUnique(User other) {
        if (other == null || other.id == id) {
            return true;
        }
        return !name.equals(other.name);
    }

    /**
     * Checks the fields: the name must not be empty and no text may hold a forbidden character.
     *
     * @throws InputDataException with the header and message keys JMessage shows
     */
    public void getInputDataException() throws InputDataException {
        if (name == null || name.trim().isEmpty()) {
            throw new InputDataException("inputHeader", "inputMessEmploye_2");
        }
        InputDataException.getInputError(this);
    }

    public boolean isArea(int areaId) {
        return getUser2Area(areaId) != null;
    }

    /**
     * @return the link to that area, null when the user has none
     */
    public User2Area getUser2Area(int areaId) {
        for (User2Area u2a : user2Areas) {
            if (u2a.getAreaId() == areaId) {
                return u2a;
            }
        }
        return null;
    }

    public void addUser2Area(User2Area u2a) {
        user2Areas.add(u2a);
    }

    public void deleteUser2Area(User2Area u2a) {
        user2Areas.remove(u2a);
    }

    @Override
    public String toString() {
        return name;
    }
}
