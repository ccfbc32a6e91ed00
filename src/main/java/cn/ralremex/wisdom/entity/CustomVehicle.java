/*
 * A mutable bean with one private field and a getter/setter pair per value. The setters store what
 * they are given without checks, and nothing in the class derives or combines values.
 */
package cn.ralremex.wisdom.entity;

/**
 * Plain data holder for a vehicle row; boxed fields stay null when a value was never set, so
 * callers unboxing them must check first.
 */
public class CustomVehicle {

    /**
     * The id is an Integer, not an int: a new CustomVehicle() has a null id until setId runs, and
     * assigning getId() to an int then throws NullPointerException.
     */
    private Integer id;
    private String vin;
    private String dNum;
    private String dAddress;
    private String plateNum;
    private String brand;
    private String brandImg;
    private String models;
    private String color;
    /**
     * Three states are possible: true, false, or null when never set. if (v.getEnabled()) throws
     * on null, while Boolean.TRUE.equals(v.getEnabled()) treats null as false.
     */
    private Boolean enabled;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getdNum() {
        return dNum;
    }

    public void setdNum(String dNum) {
        this.dNum = dNum;
    }

    public String getdAddress() {
        return dAddress;
    }

    public void setdAddress(String dAddress) {
        this.dAddress = dAddress;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandImg() {
        return brandImg;
    }

    public void setBrandImg(String brandImg) {
        this.brandImg = brandImg;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
