package cz.mirivik.android.financnikalkulacky.api;

/**
 * The user's net wage as posted to the server, with the position when one is known. Gson leaves
 * out the coordinates while they are null.
 */
public class ValuesJson {
    float netWage;
    Double latitude;
    Double longitude;

    public ValuesJson(float netWage) {
        this.netWage = netWage;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
