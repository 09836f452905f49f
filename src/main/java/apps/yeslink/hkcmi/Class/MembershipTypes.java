/*
 * An immutable record of one membership type. Only its id and name are readable; the timestamps
 * are stored without getters.
 */
package apps.yeslink.hkcmi.Class;

/**
 * A membership type that a user can register with.
 */
public class MembershipTypes {
    private int membership_type_id;
    private String name;
    private String created_at;
    private String updated_at;

    public MembershipTypes(int membership_type_id, String name, String created_at, String updated_at) {
        this.membership_type_id = membership_type_id;
        this.name = name;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getMembership_type_id() {
        return membership_type_id;
    }

    public String getName() {
        return name;
    }
}
