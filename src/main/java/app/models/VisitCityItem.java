/*
 * Visits counted for one city, with that city's id and name kept beside the count.
 */
package app.models;

/**
 * Visits of one teaching profile from one city.
 */
public class VisitCityItem {
    public int cityId;
    public String cityName;
    public int count;

    public VisitCityItem(int cityId, String cityName, int count) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.count = count;
    }
}
