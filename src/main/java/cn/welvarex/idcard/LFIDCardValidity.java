/*
 * Holds one boolean validity flag per recognised ID card field, filled by LFIDCardParser from the
 * response, and combines them into a single card-level check used by LFIDCardResultPresenter.
 */
package cn.welvarex.idcard;

public class LFIDCardValidity {

    private boolean name;
    private boolean sex;
    private boolean birthday;
    private boolean address;
    private boolean number;
    private boolean authority;
    private boolean timelimit;

    /**
     * True when at least one field is flagged, not all of them. For example, only number set to
     * true gives true, while a fresh instance with every flag at its default false gives false,
     * which the presenter reports as a non-ID-card image.
     */
    public boolean isValid() {
        return name || sex || birthday || address || number || authority || timelimit;
    }

    public boolean isName() {
        return name;
    }

    public void setName(boolean name) {
        this.name = name;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public boolean isBirthday() {
        return birthday;
    }

    public void setBirthday(boolean birthday) {
        this.birthday = birthday;
    }

    public boolean isAddress() {
        return address;
    }

    public void setAddress(boolean address) {
        this.address = address;
    }

    public boolean isNumber() {
        return number;
    }

    public void setNumber(boolean number) {
        this.number = number;
    }

    public boolean isAuthority() {
        return authority;
    }

    public void setAuthority(boolean authority) {
        this.authority = authority;
    }

    public boolean isTimelimit() {
        return timelimit;
    }

    public void setTimelimit(boolean timelimit) {
        this.timelimit = timelimit;
    }
}
