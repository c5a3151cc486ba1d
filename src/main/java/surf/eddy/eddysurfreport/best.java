/*
 * Plain data holder for one forecast entry together with the name of its location. It has no
 * methods or constructor, its fields are package-private, and each field is null until another
 * class sets it.
 */
package surf.eddy.eddysurfreport;

public class best {
    String best_forecastID;
    String best_forecastDate;
    String best_forecastTime;
    Double best_forecastAirTemp_C;
    Double best_forecastAirTemp_F;
    String best_forecastTide1Time;
    String best_forecastTide1Type;
    String best_forecastTide2Time;
    String best_forecastTide2Type;
    String best_forecastTide3Time;
    String best_forecastTide3Type;
    String best_forecastTide4Time;
    String best_forecastTide4Type;
    /**
     * Each measure is kept in both units, feet and metres here, just as the forecast tables store
     * them.
     */
    Double best_forecastSwellHeight_ft;
    Double best_forecastSwellHeight_m;
    String best_forecastSwellDir16Point;
    Double best_forecastSwellPeriod;
    String best_forecastLocationName;
    Double best_forecastWindspeedKmph;
    Double best_forecastWindspeedMiles;
    String best_forecastWindDir16Point;
    String best_forecastWeatherIconUrl;
    Double best_forecastWaterTemp_C;
    Double best_forecastWaterTemp_F;
}
