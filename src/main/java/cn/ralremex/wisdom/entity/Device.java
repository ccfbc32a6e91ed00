/*
 * Holds one device record as a mutable bean with a getter and setter per field and no validation
 * or logic. Every field uses a reference type, so each starts as null until set.
 */
package cn.ralremex.wisdom.entity;

public class Device {

    private Integer id;
    private String dAddress;
    private String dPssword;
    private String lastState;
    /**
     * A Boolean rather than boolean, so getAppOnLine can return null; unboxing it directly in a
     * condition throws NullPointerException.
     */
    private Boolean appOnLine;
    private String lastODO;
    private Boolean enabled;
    /**
     * Stored as raw text; no date parsing or format check happens here.
     */
    private String time;
    private String vin;

    /**
     * Returns the stored reference as is; null means never set.
     */
    public Boolean getAppOnLine() {
        return appOnLine;
    }

    public void setAppOnLine(Boolean appOnLine) {
        this.appOnLine = appOnLine;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getdAddress() {
        return dAddress;
    }

    public void setdAddress(String dAddress) {
        this.dAddress = dAddress;
    }

    public String getdPssword() {
        return dPssword;
    }

    public void setdPssword(String dPssword) {
        this.dPssword = dPssword;
    }

    public String getLastState() {
        return lastState;
    }

    public void setLastState(String lastState) {
        this.lastState = lastState;
    }

    public String getLastODO() {
        return lastODO;
    }

    public void setLastODO(String lastODO) {
        this.lastODO = lastODO;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
