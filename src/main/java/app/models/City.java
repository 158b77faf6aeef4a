/*
 * A city paired with the id and name of its province; the constructor sets all four values.
 */
package app.models;

public class City {
    public int id;
    public int provinceId;
    public String name;
    public String provinceName;

    public City(int id, int provinceId, String name, String provinceName) {
        this.id = id;
        this.provinceId = provinceId;
        this.name = name;
        this.provinceName = provinceName;
    }
}
