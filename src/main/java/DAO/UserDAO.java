package DAO;

import STAM.BaseObject.User;
import STAM.DbRowResult;
import STAM.myTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Konta operatorów (tabela users).
 */
public class UserDAO extends DAO_2 {

    /** Zlecenie serwera: początek (argv "1") albo koniec ("0") edycji kont operatorów. */
    public static final int INSTRUCTION_EDIT_USERS = 30;
    private static final String COLUMNS = "id, name, password, address, phone, status, access";

    public UserDAO() {
    }

    /** @return wszyscy operatorzy */
    public List<User> list() {
        List<User> users = new ArrayList<User>();
        for (DbRowResult r : select("SELECT " + COLUMNS + " FROM users ORDER BY id")) {
            users.add(new User(r));
        }
        return users;
    }

    /**
     * @param user nowy operator
     * @return zapisany operator z nadanym id
     */
    public User insert(User user) {
        user.setId(insert("INSERT INTO users (name, password, address, phone, status, access) VALUES (?, ?, ?, ?, ?, ?)",
                user.getName(), user.getPassword(), user.getAddress(), user.getPhoneNumber(),
                user.getStatus(), user.getAccess()));
        return user;
    }

    /** Zapisuje pola operatora o jego id. */
    public void update(User user) {
        update("UPDATE users SET name = ?, password = ?, address = ?, phone = ?, status = ?, access = ? WHERE id = ?",
                user.getName(), user.getPassword(), user.getAddress(), user.getPhoneNumber(),
                user.getStatus(), user.getAccess(), user.getId());
    }

    public void delete(User user) {
        update("DELETE FROM users WHERE id = ?", user.getId());
    }

    /**
     * Mówi serwerowi o początku lub końcu edycji kont operatorów (po końcu serwer czyta konta na
     * nowo); nie czeka na odpowiedź.
     *
     * @param start true na początku, false na końcu edycji kont operatorów
     */
    public void startEdit(boolean start) {
        myTask task = new myTask();
        task.setInstruction(INSTRUCTION_EDIT_USERS);
        task.setArgv(start ? "1" : "0");
        addTask(task);
    }

    /**
     * @param name nazwa operatora
     * @param password hasło
     * @return zalogowany operator albo null, gdy nazwa lub hasło są błędne
     */
    public User getLoggedUser(String name, String password) {
        List<DbRowResult> rows = select("SELECT " + COLUMNS + " FROM users"
                + " WHERE name = ? AND password = ?", name, password);
        return rows.isEmpty() ? null : new User(rows.get(0));
    }
}
