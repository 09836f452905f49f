package apps.yeslink.hkcmi.Class;

/**
 * A phone contact picked in the address book: its name, its email or phone number, and its postal address.
 */
public class AddressEmail {
    private String name;
    private String email;
    private String address;

    public AddressEmail(String name, String email, String address) {
        this.name = name;
        this.email = email;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
