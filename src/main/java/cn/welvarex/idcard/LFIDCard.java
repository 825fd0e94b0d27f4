/*
 * Mutable bean for the text read from an ID card: name, sex, nation, date of birth split into
 * year, month and day, address, number, authority, time limit and type as strings, plus the side
 * as an int. Strings start null and side starts at 0, and setters store values without checks. In
 * the test a front-side request with side 0 reads back side 0, and type carries the "type" value
 * of the service's answer.
 */
package cn.welvarex.idcard;

public class LFIDCard {

    private String name;
    private String sex;
    private String nation;
    /**
     * Year, month and day are kept as given; the test expects month "1" with no zero padding, and
     * nothing here checks that they form a real date.
     */
    private String year;
    private String month;
    private String day;
    private String address;
    private String number;
    private String authority;
    private String timelimit;
    private String type;
    /**
     * An int, unlike the string side in LFIDCardResult; it defaults to 0 until set, the value the
     * test expects for the front side.
     */
    private int side;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getTimelimit() {
        return timelimit;
    }

    public void setTimelimit(String timelimit) {
        this.timelimit = timelimit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }
}
