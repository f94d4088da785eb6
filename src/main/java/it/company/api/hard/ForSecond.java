package it.company.api.hard;

public class ForSecond {

    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;

    public ForSecond(String first, String second, String third, String fourth, String fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public String getAf_key() {
        return first;
    }

    public String getDomain() {
        return second;
    }

    public String getPassword() {
        return third;
    }

    public String getMessage() {
        return fourth;
    }
}
