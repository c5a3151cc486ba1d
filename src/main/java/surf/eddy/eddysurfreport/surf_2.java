package surf.eddy.eddysurfreport;

import android.graphics.Bitmap;

/**
 * One saved spot as surfAdapter shows it on a card, filled by MainActivity from a row of the
 * surfspot table. surf_bitmap is the decoded picture blob.
 */
public class surf_2 {
    String surf_spotID;
    String surf_spotName;
    Bitmap surf_bitmap;
    /**
     * These fields are boxed and may hold null; unboxing a null one throws NullPointerException.
     */
    Double surf_swellHeight_ft;
    Double surf_swellHeight_m;
    Double surf_swellPeriod;
    Double surf_windspeedMiles;
    Double surf_windspeedKmph;
    String surf_weatherIconUrl;
    /**
     * Four tide slots, each a time paired with its type.
     */
    String surf_tide1Time;
    String surf_tide1Type;
    String surf_tide2Time;
    String surf_tide2Type;
    String surf_tide3Time;
    String surf_tide3Type;
    String surf_tide4Time;
    String surf_tide4Type;
    Double surf_waterTemp_C;
    Double surf_waterTemp_F;
    String surf_reportDate;
    String surf_reportTime;
    Double surf_airTemp_C;
    Double surf_airTemp_F;
    String surf_swellDir16Point;
    String surf_windDir16Point;
    Double surf_latitude;
    Double surf_longitude;
    String reportTimeStamp;
}
