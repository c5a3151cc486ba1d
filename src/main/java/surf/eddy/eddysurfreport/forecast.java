/*
 * Plain data holder for one forecast time slot, covering wind, air and water temperature, weather,
 * up to four tides and swell, with paired unit fields. It has no methods, and every field is null
 * until set.
 */
package surf.eddy.eddysurfreport;

public class forecast {
    String forecast_date;
    String forecast_time;
    Double forecast_TimeShade;
    Double forecast_WindSpeed_Miles;
    Double forecast_WindSpeed_Kmph;
    String forecast_WindDir;
    Double forecast_AirTemp_C;
    Double forecast_AirTemp_F;
    String forecast_Weather;


    String forecast_Tide1Time;
    String forecast_Tide1Type;
    String forecast_Tide2Time;
    String forecast_Tide2Type;
    String forecast_Tide3Time;
    String forecast_Tide3Type;
    String forecast_Tide4Time;
    String forecast_Tide4Type;
    Double forecast_SwellHeight_ft;
    Double forecast_SwellHeight_m;
    String forecast_SwellDir;
    Double forecast_SwellPeriod;
    Double forecast_WaterTemp_C;
    Double forecast_WaterTemp_F;

}
