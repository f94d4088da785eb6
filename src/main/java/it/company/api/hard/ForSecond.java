/*
 * Holds five strings given at construction, with getters for four of them; the fields are public
 * and can be reassigned, and type has no getter, so it is read only through the field.
 */
package it.company.api.hard;

public class ForSecond {

    public String afKey;
    public String domain;
    public String password;
    public String message;
    public String type;

    public ForSecond(String afKey, String domain, String password, String message, String type) {
        this.afKey = afKey;
        this.domain = domain;
        this.password = password;
        this.message = message;
        this.type = type;
    }

    public String getAf_key() {
        return afKey;
    }

    public String getDomain() {
        return domain;
    }

    public String getPassword() {
        return password;
    }

    public String getMessage() {
        return message;
    }
}
