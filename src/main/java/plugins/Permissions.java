/*
 * Plain bean holding two string ids and four Boolean flags, all null until set. The accessor pair
 * named CreateNewSchedule reads and writes the createNewDocument field. Tools that go by accessors
 * therefore see createNewSchedule, while field-based serializers see createNewDocument.
 */
package plugins;

public class Permissions {

    private String id;
    private String sortId;
    private Boolean admin;
    private Boolean createNewDocument;
    private Boolean listAll;
    private Boolean canBeHidden;

    public Permissions() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public Boolean getAdmin() {
        return admin;
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    /**
     * Returns the createNewDocument field despite the accessor name.
     */
    public Boolean getCreateNewSchedule() {
        return createNewDocument;
    }

    public void setCreateNewSchedule(Boolean createNewSchedule) {
        this.createNewDocument = createNewSchedule;
    }

    public Boolean getListAll() {
        return listAll;
    }

    public void setListAll(Boolean listAll) {
        this.listAll = listAll;
    }

    public Boolean getCanBeHidden() {
        return canBeHidden;
    }

    public void setCanBeHidden(Boolean canBeHidden) {
        this.canBeHidden = canBeHidden;
    }

}
