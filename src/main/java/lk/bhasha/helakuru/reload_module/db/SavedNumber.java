/*
 * Name-and-number pair that ReloadUtils stores as JSON under one preferences key; both fields are
 * plain settable strings with no format check.
 */
package lk.bhasha.helakuru.reload_module.db;

/**
 * A mobile number the user saved for reloads, under a name.
 */
public class SavedNumber {
    private String name;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
