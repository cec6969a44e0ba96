package valdezo.valdezo.moladlib;

/**
 * A day, month and year. Hebrew months count from 0 (Nisan) to 12 (Adar II); secular months
 * count from 0 (January).
 */
public class DateData {
    public int day, month, year;

    public DateData(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }
}
