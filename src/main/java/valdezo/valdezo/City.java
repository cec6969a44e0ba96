/*
 * Holds one city's fixed data for the day times: position, elevation, time zone, candle-lighting
 * offset, and whether Israel's holidays apply.
 */
package valdezo.valdezo;

/**
 * A city for the day times. Latitude and longitude are {degrees, minutes, seconds, flag}, the flag
 * 1 for south or west; gmtOffset is in hours; shabbatTime is how many minutes before sunset the
 * candles are lit.
 */
public class City {
	public int innerId;
	public int[] latitude;
	public int[] longitude;
	public String name;
	public int shabbatTime;
	public boolean isInIsrael;
	public double gmtOffset;
	public int elevation;

	public City(int innerId, int[] latitude, int[] longitude, String name, int shabbatTime,
			boolean isInIsrael, double gmtOffset, int elevation) {
		this.innerId = innerId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.shabbatTime = shabbatTime;
		this.isInIsrael = isInIsrael;
		this.gmtOffset = gmtOffset;
		this.elevation = elevation;
	}

	/**
	 * Gives only the name, so wherever a City is turned into text it shows as its name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
