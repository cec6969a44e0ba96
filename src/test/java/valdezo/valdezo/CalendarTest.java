/*
 * Checks Valdezo's calendar work against kosherjava: the day-times screen, sun times, switching
 * cities, and the flags and readings getDayData gives for holidays and fasts. It also covers the
 * omer, the weekly portion, the Daf Yomi and the prayer menu. Fixed dates reach DateHolder through
 * on, and cities reach LocationHolder through place.
 */
package valdezo.valdezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import com.kosherjava.zmanim.AstronomicalCalendar;
import com.kosherjava.zmanim.hebrewcalendar.Daf;
import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;
import com.kosherjava.zmanim.hebrewcalendar.YomiCalculator;
import com.kosherjava.zmanim.util.GeoLocation;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import valdezo.valdezo.moladlib.DateData;
import valdezo.valdezo.moladlib.DateHolder;
import valdezo.valdezo.moladlib.HebCalendar;
import valdezo.valdezo.moladlib.LocationHolder;
import valdezo.valdezo.moladlib.Sedrot;

public class CalendarTest extends AppTest {
	static DateHolder on(LocalDate date) {
		// DateHolder takes no secular date, so on starts from today and steps by the difference.
		// With today being 1 January 2026, 21 June 2026 is 171 days on.
		DateHolder holder = new DateHolder();
		holder.acceptCurrentDate();
		holder.incrementDay((int) ChronoUnit.DAYS.between(LocalDate.now(), date));
		return holder;
	}

	static LocationHolder place(City city) {
		LocationHolder place = new LocationHolder();
		place.acceptLatitude(city.latitude);
		place.acceptLongitude(city.longitude);
		place.acceptElevation(city.elevation);
		// Keeps whole hours and moves the sign to slot 2, so -5 becomes {5, 0, 1}.
		place.acceptTimeZone(new int[]{(int) Math.abs(city.gmtOffset), 0, city.gmtOffset < 0 ? 1 : 0});
		place.holidayStyle = city.isInIsrael ? 0 : 1;
		return place;
	}

	static int minutes(String text, String label) {
		// Pattern.quote makes the label literal, so the quote mark inside one label matches as
		// plain text. "5:33" after the label gives 333 minutes.
		Matcher m = Pattern.compile(Pattern.quote(label) + ": (\\d+):(\\d\\d)").matcher(text);
		assertTrue(label, m.find());
		return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
	}

	@Test
	public void dayTimesShowTheCityDateDafAndTimesInOrder() {
		valdezo.findViewById(R.id.zmanim).performClick();
		assertEquals(Valdezo.Modes.ZMANIM, Valdezo.mode);
		String text = String.join("\n", screen());

		assertTrue(text.contains("זמני היום לירושלים, ישראל"));
		// After sunset the Hebrew date shown is tomorrow's, so the expected month comes from the
		// next day.
		JewishCalendar day = new JewishCalendar(LocalDate.now().plusDays(valdezo.sunset ? 1 : 0));
		int month = day.getJewishMonth() - 1;
		// DateData month 12 (Adar II), and month 11 in a leap year (Adar I), are spelled out here.
		// Other months come from the hebmonths array.
		String monthName = month == 12 ? "אדר ב'" : month == 11 && day.isJewishLeapYear() ? "אדר א'"
				: valdezo.getResources().getStringArray(R.array.hebmonths)[month];
		assertTrue(text.contains(" ב" + monthName));
		// The marker text must appear exactly when sunset is set.
		assertEquals(valdezo.sunset, text.contains("אור ל"));
		HebrewDateFormatter formatter = new HebrewDateFormatter();
		formatter.setUseGershGershayim(false);
		// The page is taken for today's secular date, whether or not sunset is set.
		Daf daf = YomiCalculator.getDafYomiBavli(new JewishCalendar(LocalDate.now()));
		assertTrue(text.contains("דף יומי: " + daf.getMasechta() + " " + formatter.formatHebrewNumber(daf.getDaf())));

		int[] times = {minutes(text, "עלות השחר"), minutes(text, "הנץ החמה"), minutes(text, "חצות היום"),
				minutes(text, "מנחה גדולה"), minutes(text, "מנחה קטנה"), minutes(text, "פלג המנחה"),
				minutes(text, "שקיעה"), minutes(text, "צאה\"כ")};
		// Each time must be strictly later than the one before it in the list.
		for (int i = 1; i < times.length; i++)
			assertTrue(text, times[i - 1] < times[i]);
	}

	@Test
	public void jerusalemSunTimesMatchThePublishedOnesAndFollowElevationAndSummerTime() {
		City jerusalem = valdezo.cities[34];
		DateHolder solstice = on(LocalDate.of(2026, 6, 21));
		LocationHolder seaLevel = place(jerusalem);
		// Elevation 0 removes the city's height, so the comparison with mountain below shows the
		// effect of elevation alone.
		seaLevel.acceptElevation(0);
		// published for 21 June: sunrise 5:33 and sunset 19:48 summer time, an hour less in winter time
		assertEquals(4 * 3600 + 33 * 60, seaLevel.getSunRiseTime(solstice), 120);
		assertEquals(18 * 3600 + 48 * 60, seaLevel.getSunSetTime(solstice), 120);

		LocationHolder mountain = place(jerusalem);
		// Higher up, sunrise comes earlier and sunset later.
		assertTrue(mountain.getSunRiseTime(solstice) < seaLevel.getSunRiseTime(solstice));
		assertTrue(mountain.getSunSetTime(solstice) > seaLevel.getSunSetTime(solstice));
		seaLevel.dstMode = 1;
		// dstMode 1 adds 3600 seconds to the same result.
		assertEquals(5 * 3600 + 33 * 60, seaLevel.getSunRiseTime(solstice), 120);
	}

	@Test
	public void anotherCityGivesItsOwnTimesAndDiasporaFlags() {
		// The day-times text as it stands before the city changes.
		String jerusalem = valdezo.zmanimText;
		valdezo.city = valdezo.cities[97];
		// setDayData rebuilds zmanimText and chul for the new city.
		valdezo.setDayData();
		assertTrue(valdezo.zmanimText.contains("זמני היום לניו יורק"));
		assertTrue(valdezo.chul);
		assertTrue(minutes(valdezo.zmanimText, "הנץ החמה") != minutes(jerusalem, "הנץ החמה"));
		// Johannesburg keeps South Africa's UTC+2: its midday as the NOAA tables give it there
		valdezo.city = valdezo.cities[107];
		valdezo.setDayData();
		// Only the transit's hour and minute are compared, within 3 minutes.
		AstronomicalCalendar johannesburg = new AstronomicalCalendar(new GeoLocation("", -26.2044, 28.0456, 0,
				TimeZone.getTimeZone("Africa/Johannesburg")));
		LocalTime transit = johannesburg.getSunTransit().toInstant().atZone(ZoneId.of("Africa/Johannesburg")).toLocalTime();
		assertEquals(transit.getHour() * 60 + transit.getMinute(), minutes(valdezo.zmanimText, "חצות היום"), 3);

		// rain is asked for from 7 Cheshvan in Israel, from early December abroad
		int days = daysTo(next(7, 15), 7, 15);
		// Day 15 of month 7, Cheshvan, counting Nisan as 0. The city is still cities[107], outside
		// Israel, so the summer flag is expected. The mask leaves only the two flags, so exactly
		// one of them must be set.
		assertEquals(valdezo.SUMMER_BRACHA, dayData(days) & (valdezo.SUMMER_BRACHA | valdezo.WINTER_BRACHA));
		valdezo.city = valdezo.cities[34];
		assertEquals(valdezo.WINTER_BRACHA, dayData(days) & (valdezo.SUMMER_BRACHA | valdezo.WINTER_BRACHA));
	}

	@Test
	public void roshChodeshHasHalfHallelMusafAndItsReading() {
		// Month 10, day 1: the first of Shevat.
		long data = dayData(daysTo(next(10, 1), 10, 1));
		// FULL_HALLEL and SHACHARIT_TACHANUN are in the mask but not in the expected value, so
		// both must be clear.
		assertEquals(valdezo.RH | valdezo.HALLEL | valdezo.MUSAF | valdezo.TORA,
				data & (valdezo.RH | valdezo.HALLEL | valdezo.FULL_HALLEL | valdezo.MUSAF | valdezo.TORA | valdezo.SHACHARIT_TACHANUN));
		// dayData copied the day's reading name into kria[0].
		assertEquals("rh", valdezo.kria[0]);
	}

	@Test
	public void sucotBeginsOnItsFirstDayWithItsReading() {
		long data = dayData(daysTo(next(6, 15), 6, 15));
		assertEquals(valdezo.SUCOT | valdezo.TORA, data & (valdezo.SUCOT | valdezo.TORA));
		assertEquals("sucot0", valdezo.kria[0]);
		// The text readFile gives for that reading must not contain the word checked for.
		assertFalse(valdezo.readFile("kria/sucot0").contains("שגיאה"));
	}

	@Test
	public void chanukaHasFullHallelAndRoshChodeshTevetItsOwnReading() {
		int year = next(8, 25);
		// On 25 Kislev (month 8), RH and SHACHARIT_TACHANUN are in the mask only, so both must be
		// clear.
		assertEquals(valdezo.CHANUKA | valdezo.HALLEL | valdezo.FULL_HALLEL | valdezo.TORA, dayData(daysTo(year, 8, 25))
				& (valdezo.CHANUKA | valdezo.RH | valdezo.HALLEL | valdezo.FULL_HALLEL | valdezo.TORA | valdezo.SHACHARIT_TACHANUN));
		assertEquals("chanuka1", valdezo.kria[0]);

		long tevet = dayData(daysTo(year, 9, 1));
		assertEquals(valdezo.CHANUKA | valdezo.RH | valdezo.MUSAF, tevet & (valdezo.CHANUKA | valdezo.RH | valdezo.MUSAF));
		boolean kislev30 = !new JewishDate(year, JewishDate.KISLEV, 1).isKislevShort();
		// A 30-day Kislev makes 1 Tevet the seventh day of Chanuka, since 25 to 30 is six days; a
		// 29-day Kislev makes it the sixth.
		assertEquals(kislev30 ? "rhTevet7" : "rhTevet6", valdezo.kria[0]);
		// Eight days from 25 Kislev end on 2 Tevet after a 30-day Kislev and on 3 Tevet after a
		// 29-day one, so the following day carries no CHANUKA.
		assertEquals(0, dayData(daysTo(year, 9, kislev30 ? 3 : 4)) & valdezo.CHANUKA);
	}

	@Test
	public void purimFollowsThePurimDaySetting() {
		int year = next(11, 20);
		// Purim falls in the last Adar: month 12 in a leap year, 11 otherwise.
		int adar = HebCalendar.isLeapYear(year) ? 12 : 11;
		// Skips years where 14 Adar is a Friday (6, with Sunday as 1), since 15 Adar would then be
		// Shabbat.
		while (new JewishDate(year, adar + 1, 14).getDayOfWeek() == 6) {
			year++;
			adar = HebCalendar.isLeapYear(year) ? 12 : 11;
		}
		// purimDay 1 marks only the 14th, 2 only the 15th, and 3 both.
		valdezo.purimDay = 1;
		assertEquals(valdezo.PURIM, dayData(daysTo(year, adar, 14)) & valdezo.PURIM);
		assertEquals("purim", valdezo.kria[0]);
		assertEquals(0, dayData(daysTo(year, adar, 15)) & valdezo.PURIM);
		valdezo.purimDay = 2;
		assertEquals(0, dayData(daysTo(year, adar, 14)) & valdezo.PURIM);
		assertEquals(valdezo.PURIM, dayData(daysTo(year, adar, 15)) & valdezo.PURIM);
		valdezo.purimDay = 3;
		// The two days' data are ANDed, so PURIM must be set on both.
		assertEquals(valdezo.PURIM, dayData(daysTo(year, adar, 14)) & dayData(daysTo(year, adar, 15)) & valdezo.PURIM);
	}

	@Test
	public void tenthOfTevetIsAFastWithItsReading() {
		int year = next(9, 10);
		long data = dayData(daysTo(year, 9, 10));
		// All five flags must be set. Other bits are ignored.
		long fast = valdezo.TAANIT | valdezo.TEVET_10 | valdezo.TORA | valdezo.SLICHOT | valdezo.NO_GEDALYA;
		assertEquals(fast, data & fast);
		assertEquals("taanit", valdezo.kria[0]);
	}

	@Test
	public void omerDaysAreCounted() {
		int year = next(1, 2);
		assertEquals(valdezo.OMER, dayData(daysTo(year, 1, 2)) & valdezo.OMER);
		DateHolder second = new DateHolder();
		second.acceptHebrewDate(new DateData(2, 1, year), true);
		// 16 Nisan is day 1, so 30 Nisan is day 15, 1 Iyar day 16 and 2 Iyar day 17.
		assertEquals(17, HebCalendar.getOmerDay(second));
		// 34 days later is day 51, past 49, so getOmerDay gives 0.
		second.incrementDay(34);
		assertEquals(0, HebCalendar.getOmerDay(second));
		// 6 Sivan (month 2) carries no OMER.
		assertEquals(0, dayData(daysTo(year, 2, 6)) & valdezo.OMER);
	}

	@Test
	public void portionIsTheComingShabbatsByIsraelOrTheDiaspora() {
		City jerusalem = valdezo.cities[34], newYork = valdezo.cities[97];
		// 16 December 2026 is a Wednesday, so the answer is that Saturday's portion.
		assertEquals(10, Sedrot.getSedraIndex(on(LocalDate.of(2026, 12, 16)), place(jerusalem)));
		DateHolder joined = on(LocalDate.of(2026, 3, 10));
		// A joined pair: getSedraIndex gives the first index, 21, and getSedrotNames gives both
		// names.
		assertEquals(21, Sedrot.getSedraIndex(joined, place(newYork)));
		assertArrayEquals(new String[]{"ויקהל", "פקודי"}, Sedrot.getSedrotNames(joined, place(newYork)));
		// Shabbat 23 May 2026 is the second day of Shavuot abroad, Naso in Israel
		DateHolder shavuot = on(LocalDate.of(2026, 5, 21));
		assertEquals(34, Sedrot.getSedraIndex(shavuot, place(jerusalem)));
		assertEquals(-1, Sedrot.getSedraIndex(shavuot, place(newYork)));
		assertNull(Sedrot.getSedrotNames(shavuot, place(newYork)));
	}

	@Test
	public void dafYomiCountsFromTheCycleThatBeganOn21Adar5765() {
		DateHolder start = new DateHolder();
		start.acceptHebrewDate(new DateData(21, 11, 5765), true);
		// Must come before getDaf, which reduces the day count modulo the length.
		Shas.setLengthOfShas();
		// On 5 January 2020 the count from the start is a whole number of cycles, giving day 0.
		// The day before is the last day of the previous cycle, Nida 73.
		assertEquals("ברכות ב", Shas.getDaf(on(LocalDate.of(2020, 1, 5)).dateAbsolute - start.dateAbsolute));
		assertEquals("נדה עג", Shas.getDaf(on(LocalDate.of(2020, 1, 4)).dateAbsolute - start.dateAbsolute));
		HebrewDateFormatter formatter = new HebrewDateFormatter();
		formatter.setUseGershGershayim(false);
		DateHolder day = on(LocalDate.of(2020, 1, 5));
		// 2711 consecutive days, the sum of every tractate's page count, each checked against
		// kosherjava's YomiCalculator.
		for (int i = 0; i < 2711; i++, day.incrementDay(1)) {
			// The day's R.D. number is turned back into a LocalDate through its offset from
			// today's.
			Daf daf = YomiCalculator.getDafYomiBavli(new JewishCalendar(LocalDate.now().plusDays(
					day.dateAbsolute - on(LocalDate.now()).dateAbsolute)));
			assertEquals(daf.getMasechta() + " " + formatter.formatHebrewNumber(daf.getDaf()),
					Shas.getDaf(day.dateAbsolute - start.dateAbsolute));
		}
	}

	@Test
	public void prayerMenuFollowsTheDay() {
		// The menu is built from these hand-set fields rather than from today.
		valdezo.nusach = "a";
		valdezo.sunset = false;
		// 1 Tevet: Rosh Chodesh during Chanuka.
		valdezo.dayData = dayData(daysTo(next(9, 1), 9, 1));
		valdezo.nextDayData = 0;
		valdezo.showTfilaMenu();
		assertEquals("שחרית ומוסף", ((Button) valdezo.findViewById(R.id.shacharit)).getText().toString());
		assertEquals(View.VISIBLE, valdezo.findViewById(R.id.nerot).getVisibility());
		assertEquals(View.GONE, valdezo.findViewById(R.id.omer).getVisibility());

		// 2 Iyar: an omer day outside Chanuka.
		valdezo.dayData = dayData(daysTo(next(1, 2), 1, 2));
		valdezo.showTfilaMenu();
		assertEquals("שחרית", ((Button) valdezo.findViewById(R.id.shacharit)).getText().toString());
		assertEquals(View.GONE, valdezo.findViewById(R.id.nerot).getVisibility());
		assertEquals(View.VISIBLE, valdezo.findViewById(R.id.omer).getVisibility());
	}
}
