package valdezo.valdezo;
import android.app.Activity;
import android.content.res.Resources;
import java.util.Calendar;

import valdezo.valdezo.moladlib.DateData;
import valdezo.valdezo.moladlib.DateHolder;
import valdezo.valdezo.moladlib.EventData;
import valdezo.valdezo.moladlib.HebCalendar;
import valdezo.valdezo.moladlib.LocationHolder;
import valdezo.valdezo.moladlib.Sedrot;
import valdezo.valdezo.moladlib.SunRiseSet;

public class Valdezo extends Activity { 
	public City city;
	public boolean chul, sunrise, sunset;
	public static Resources res;
	public String zmanimText;
	public long dayData;
	public long nextDayData;
	public boolean summerTime;

	/**
	 * Builds zmanimText as HTML for today in city, and sets sunrise, sunset and chul. Both city
	 * and the static res must be set before this is called.
	 */
	public void setTickerAndSun(){
		// This local copy shadows the field. Switching it to nextDayData after sunset affects only
		// this call, and the fields are refreshed only at the end.
		long dayData = this.dayData;
		int locationSettings[] = new int [3];
		int currentHour, currentMinute, sunSetTime, sunRiseTime, sunSetUTC, sunRiseUTC, sunRiseHour, sunRiseMinute, sunSetHour, sunSetMinute;
		float hourLength, tempHourS;
		double gmtOffset;
		boolean isFriday, isThursday, isWednesday, leapYear;
		boolean erevYomTov = false, twoDays = false, threeDays = false, motzeiYomTov = false, motzeiShabbatYomTov = false;
		String monthName;
		String sedotName;
		EventData.resetDisplaySettings();
		DateHolder dateHolder = new DateHolder();
		dateHolder.acceptCurrentDate();
		LocationHolder locationHolder = new LocationHolder();
		locationHolder.acceptLatitude(city.latitude);
		locationHolder.acceptLongitude(city.longitude);
		locationHolder.acceptElevation(city.elevation);
		// Time zone as hours, minutes and a sign flag (1 = west of GMT)
		gmtOffset = city.gmtOffset;
		if (gmtOffset < 0.0)
		{
			gmtOffset = -gmtOffset;
			locationSettings[2] = 1;
		} else
		{
			locationSettings[2] = 0;
		}
		locationSettings[0] = (int) gmtOffset;
		// The fraction of an hour becomes minutes. For example, -3.5 gives 3 hours, 30 minutes and
		// flag 1; 5.75 gives 5 and 45.
		locationSettings[1] = (int)((gmtOffset - locationSettings[0]) * 60.0);
		if (summerTime)
			locationHolder.dstMode = 1;
		else
			locationHolder.dstMode = 0;
		locationHolder.acceptTimeZone(locationSettings);
		sunSetTime = locationHolder.getSunSetTime(dateHolder);
		sunSetHour = toHour(sunSetTime);
		sunSetMinute = toMinute(sunSetTime);
		sunRiseTime = locationHolder.getSunRiseTime(dateHolder);
		sunRiseHour = toHour(sunRiseTime);
		sunRiseMinute = toMinute(sunRiseTime);
		// Sea-level sun times, used for the temporary hours
		locationHolder.acceptElevation(0);
		// Despite the UTC names, these come from the same getter as the local sunset and sunrise,
		// only at elevation 0.
		sunSetUTC = locationHolder.getSunSetTime(dateHolder);
		sunRiseUTC = locationHolder.getSunRiseTime(dateHolder);
		Calendar now = Calendar.getInstance();
		currentHour = now.get(Calendar.HOUR_OF_DAY);
		currentMinute = now.get(Calendar.MINUTE);
		// 5, 4 and 3 are taken as Friday, Thursday and Wednesday. Any other day clears all three
		// flags.
		if (HebCalendar.getDayOfWeek(dateHolder.dateAbsolute) == 5)
		{
			isFriday = true;
			isThursday = false;
			isWednesday = false;
		} else
		if (HebCalendar.getDayOfWeek(dateHolder.dateAbsolute) == 4)
		{
			isFriday = false;
			isThursday = true;
			isWednesday = false;
		} else
		if (HebCalendar.getDayOfWeek(dateHolder.dateAbsolute) == 3)
		{
			isFriday = false;
			isThursday = false;
			isWednesday = true;
		} else
		{
			isFriday = false;
			isThursday = false;
			isWednesday = false;
		}
		zmanimText = (new StringBuilder()).append("<font color=\"white\"><h1>זמני היום ל").append(city).append("</h1><h3>שים לב!</h3><h4>אסור להשתמש בזמנים אלו הלכה למעשה וצריך לקחת בחשבון סטייה אפשרית של כמה דקות.</h4><h4>הזמנים מוצגים על פי שעון ").append(summerTime ? "קיץ" : "חורף").append(". אם עכשיו במדינתך נהוג כיום שעון ").append(summerTime ? "חורף" : "קיץ").append(" אנא היכנס להגדרות ובחר באפשרות זו.</h4><h5>אם הזמנים מוצגים הפוך, היכנס למסך ההגדרות וסמן את התיבה \"הפוך טקסט\".</h5>").toString();
		// After sunset the Hebrew date and the day flags belong to the next day
		if (currentHour > sunSetHour || currentHour == sunSetHour && currentMinute >= sunSetMinute)
		{
			sunset = true;
			dateHolder.incrementDay(1);
			dayData = nextDayData;
		} else
		{
			sunset = false;
		}
		if (currentHour > sunRiseHour || currentHour == sunRiseHour && currentMinute >= sunRiseMinute)
			sunrise = true;
		else
			sunrise = false;
		// The GRA times below are multiples of this length counted from sunRiseUTC, e.g. 3 for
		// shema and 6 for midday.
		hourLength = temporaryHour(sunRiseUTC, sunSetUTC);
		String hebrewDateLetters[] = {"א'", "ב'", "ג'", "ד'", "ה'", "ו'", "ז'", "ח'", "ט'", "י'", "י\"א", "י\"ב", "י\"ג", "י\"ד", "ט\"ו", "ט\"ז", "י\"ז", "י\"ח", "י\"ט", "כ'", "כ\"א", "כ\"ב", "כ\"ג", "כ\"ד", "כ\"ה", "כ\"ו", "כ\"ז", "כ\"ח", "כ\"ט", "ל'"};
		String[] hebrewMonths = res.getStringArray(R.array.hebmonths);
		DateData dateData = dateHolder.dateHebrew;
		int codedHebrewDay = dateData.day;
		int codedHebrewMonth = dateData.month;
		leapYear = HebCalendar.isLeapYear(dateData.year);
		// codedHebrewDay must be 1 to 30, the range of the array.
		String dayLetters = hebrewDateLetters[codedHebrewDay - 1];
		// Months 11 and 12 are named here instead of from hebmonths, and 11 only in a leap year.
		if (codedHebrewMonth == 12)
			monthName = (new StringBuilder()).append("אדר ב'").toString();
		else if (leapYear && codedHebrewMonth == 11)
			monthName = (new StringBuilder()).append("אדר א'").toString();
		else
			monthName = hebrewMonths[codedHebrewMonth];
		// dayLetters and monthName were taken from the next day, so the heading shows that date
		// with the "אור ל" prefix. The checks below read the day and month again after stepping
		// back.
		if (sunset)
		{
			dateHolder.incrementDay(-1);
			codedHebrewDay = dateData.day;
			codedHebrewMonth = dateData.month;
			int codedHebrewYear = dateData.year;
		}
		if (city.isInIsrael)
		{
			chul = false;
			locationHolder.holidayStyle = 0;
		} else
		{
			chul = true;
			locationHolder.holidayStyle = 1;
		}
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>").append(sunset ? "אור ל" : "").append(dayLetters).append(" ב").append(monthName).append("</h4>").toString();
		if ((dayData & 0x20000L) == 0x20000L)
		{
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>").append(getOmerDay()).append(" ימים לעומר</h4>").toString();
		}
		if ((dayData & 0x8000000000L) == 0x8000000000L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>שלושת השבועות (בין המצרים)</h4>").toString();
		if ((dayData & 0x80L) == 128L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>עשרת ימי תשובה</h4>").toString();
		if ((dayData & 1L) == 1L || (dayData & 0x20L) == 32L || (dayData & 0x40L) == 64L)
		{
			if ((dayData & 1L) == 1L)
				zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>ראש חודש</h4>").toString();
			else
			if ((dayData & 0x20L) == 32L)
			{
				zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>סוכות</h4>").toString();
				if ((dayData & 0x10000L) == 65536L)
					zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>הושענה רבה</h4>").toString();
			} else
			{
				zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>פסח</h4>").toString();
			}
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>יעלה ויבא</h4>").toString();
		}
		if ((dayData & 8L) == 8L || (dayData & 0x10L) == 16L)
		{
			if ((dayData & 8L) == 8L)
			{
				zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>חנוכה נר ").append(getChanukaDay()).append("</h4>").toString();
				if (getChanukaDay() == 8)
					zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>זאת חנוכת</h4>").toString();
			} else
			{
				zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>פורים</h4>").toString();
			}
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>על הניסים</h4>").toString();
		}
		// The date moves with the flags, all in month 0: day 27 with 0x2000000 or 0x8000000, day
		// 28 with 0x1000000, and day 26 with 0x8000000.
		if (codedHebrewMonth == 0 && (codedHebrewDay == 27 && ((dayData & 0x2000000L) == 0x2000000L || (dayData & 0x8000000L) == 0x8000000L) || codedHebrewDay == 28 && (dayData & 0x1000000L) == 0x1000000L || codedHebrewDay == 26 && (dayData & 0x8000000L) == 0x8000000L))
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>יום הזכרון לשואה ולגבורה</h4>").toString();
		if ((dayData & 0x200000000L) == 0x200000000L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>יום הזכרון לחללי מערכות ישראל ולנפגעי פעולות האיבה</h4>").toString();
		if ((dayData & 0x80000000L) == 0x80000000L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>יום העצמאות</h4>").toString();
		if ((dayData & 0x100000000L) == 0x100000000L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>יום שחרור ירושלים</h4>").toString();
		if ((dayData & 0x8000L) == 0x8000L)
		{
			if ((dayData & 0x4000L) == 0x4000L)
				zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>תשעה באב</h4>").toString();
			else
			if (!sunset)
			{
				zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>תענית</h4>").toString();
			}
		}
		if ((dayData & 0x80000L) == 0L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>א\"א תחנון</h4>").toString();
		// This applies only before sunset, when 0x80000 is set and 0x100000 is clear. With 0x80000
		// clear, the line above applies all day.
		if (!sunset && (dayData & 0x80000L) == 0x80000L && (dayData & 0x100000L) == 0L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>א\"א תחנון במנחה</h4>").toString();
		if ((dayData & 0x800L) == 2048L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>משיב הרוח ומוריד הגשם</h4>").toString();
		if ((dayData & 0x400L) == 1024L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>מוריד הטל</h4>").toString();
		if ((dayData & 0x2000L) == 8192L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>ותן טל ומטר</h4>").toString();
		if ((dayData & 0x1000L) == 4096L)
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>ותן ברכה</h4>").toString();
		// Reference date the Daf Yomi is counted from
		DateHolder dafYomiStart = new DateHolder();
		dafYomiStart.acceptHebrewDate(new DateData(21, 11, 5765), true);
		Shas.setLengthOfShas();
		// After sunset the holder has already been stepped back, so the page is counted from the
		// reference date to today's date.
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>דף יומי: ").append(Shas.getDaf(dateHolder.dateAbsolute - dafYomiStart.dateAbsolute)).append("</h4>").toString();
		// Eve of Shabbat or a festival: how many rest days follow and how the last one ends
		if (!sunset)
			if (codedHebrewDay == 29 && codedHebrewMonth == 5)
			{
				if (!isWednesday)
				{
					if (isThursday)
					{
						twoDays = true;
						motzeiShabbatYomTov = true;
					} else
					{
						twoDays = true;
						motzeiYomTov = true;
					}
				} else
				{
					threeDays = true;
				}
			} else
			if (codedHebrewMonth == 6 && (codedHebrewDay == 9 || codedHebrewDay == 14 || codedHebrewDay == 21) || codedHebrewMonth == 0 && (codedHebrewDay == 14 || codedHebrewDay == 20) || codedHebrewMonth == 2 && codedHebrewDay == 5)
			{
				// A single festival day applies here: in Israel, or day 9 of month 6 everywhere.
				// Thursday gives two days in a row. On Friday the rest ends with
				// motzeiShabbatYomTov, on other days with motzeiYomTov.
				if (!chul || codedHebrewMonth == 6 && codedHebrewDay == 9)
				{
					if (isThursday)
					{
						twoDays = true;
					} else
					if (isFriday)
					{
						erevYomTov = true;
						motzeiShabbatYomTov = true;
					} else
					{
						erevYomTov = true;
						motzeiYomTov = true;
					}
				} else
				if (!isWednesday)
				{
					if (isThursday)
					{
						twoDays = true;
						motzeiShabbatYomTov = true;
					} else
					{
						twoDays = true;
						motzeiYomTov = true;
					}
				} else
				{
					threeDays = true;
				}
			} else
			if (isFriday && (codedHebrewMonth == 0 && codedHebrewDay == 13 || codedHebrewMonth == 2 && codedHebrewDay == 4))
			{
				if (!chul)
				{
					twoDays = true;
				} else
				{
					threeDays = true;
				}
				motzeiYomTov = true;
			}
		if (isFriday || erevYomTov || twoDays || threeDays)
		{
			String sedrotNames[] = Sedrot.getSedrotNames(dateHolder, locationHolder);
			// With no portion names, a Friday still gets a label chosen by erevYomTov. Two names
			// are joined with a dash.
			if (sedrotNames != null && isFriday)
			{
				sedotName = (new StringBuilder()).append("<h4>ערב שבת ").append(sedrotNames[0]).append(sedrotNames.length != 2 ? "" : (new StringBuilder()).append("-").append(sedrotNames[1]).toString()).toString();
				zmanimText = (new StringBuilder()).append(zmanimText).append(sedotName).append("</h4>").toString();
			} else
			if (isFriday)
			{
				if (erevYomTov)
					zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>ערב שבת ויו\"ט</h4>").toString();
				else
					zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>ערב שבת חוה\"מ</h4>").toString();
			} else
			{
				zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>ערב יו\"ט</h4>").toString();
			}
			if (twoDays)
				zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>2 ימים רצופים</h4>").toString();
			else
			if (threeDays)
				zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>3 ימים רצופים</h4>").toString();
			// shabbatTime minutes are turned into seconds; 40 lights candles 2400 seconds before
			// the elevation sunset.
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>הדלקת נרות: ").append(toTime(sunSetTime - city.shabbatTime * 60)).append("</h4>").toString();
			DateHolder endDate = new DateHolder();
			// This counts from the current date, not from dateHolder. It goes one day ahead on a
			// plain Friday, and two or three days when twoDays or threeDays is set.
			endDate.acceptCurrentDate();
			int daysAhead = 2;
			if (!twoDays)
				if (threeDays)
					daysAhead = 3;
				else
					daysAhead = 1;
			endDate.incrementDay(daysAhead);
			// The end sunset uses the city's elevation, then the elevation goes back to 0 as the
			// rest of the method expects.
			locationHolder.acceptElevation(city.elevation);
			int endSunSet = locationHolder.getSunSetTime(endDate);
			locationHolder.acceptElevation(0);
			// This relies on the sun data left by the getSunSetTime call on endDate, so it gives
			// the end time on the last rest day. Keep the two calls adjacent.
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>").append(motzeiYomTov ? "מוציו\"ט" : motzeiShabbatYomTov ? "מוצשויו\"ט" : "מוצ\"ש").append(": ").append(toTime(locationHolder.timeUTCtoLocal(SunRiseSet.recalcZenithAngleUTC(354600)))).append("</h4>").toString();
			// Times here are in seconds (1800 below is half an hour), so 4320 adds 72 minutes to
			// the last rest day's sunset at the city's elevation.
			zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>").append(motzeiYomTov ? "מוציו\"ט" : motzeiShabbatYomTov ? "מוצשויו\"ט" : "מוצ\"ש").append(" (רבינו תם): ").append(toTime(endSunSet + 4320)).append("</h4>").toString();
			// Recompute for today so the following zenith angles refer to the current date
			locationHolder.getSunSetTime(dateHolder);
		}
		int dawn = locationHolder.timeUTCtoLocal(SunRiseSet.recalcZenithAngleUTC(-395280));
		int nightfall = locationHolder.timeUTCtoLocal(SunRiseSet.recalcZenithAngleUTC(345420));
		// Magen Avraham hours span from dawn to the same angle with the opposite sign, and are
		// counted from dawn.
		tempHourS = temporaryHour(dawn, locationHolder.timeUTCtoLocal(SunRiseSet.recalcZenithAngleUTC(395280)));
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>עלות השחר: ").append(toTime(dawn)).append("</h4>").toString();
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>משיכיר: ").append(toTime(locationHolder.timeUTCtoLocal(SunRiseSet.recalcZenithAngleUTC(-363600)))).append("</h4>").toString();
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>הנץ החמה: ").append(toTime(sunRiseTime)).append("</h4>").toString();
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>סזק\"ש (מג\"א): ").append(toTime((int)(3.0F * tempHourS) + dawn)).append("</h4>").toString();
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>סזק\"ש (גר\"א): ").append(toTime((int)(3.0F * hourLength) + sunRiseUTC)).append("</h4>").toString();
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>סזת\"פ (מג\"א): ").append(toTime(dawn + (int)(tempHourS * 4.0F))).append("</h4>").toString();
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>סזת\"פ (גר\"א): ").append(toTime((int)(4.0F * hourLength) + sunRiseUTC)).append("</h4>").toString();
		// For example, hourLength 3000 gives midday 18000 and mincha gedola 19800, while 4000
		// gives 24000 and 26000.
		int midday = (int)(6.0F * hourLength);
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>חצות היום: ").append(toTime(sunRiseUTC + midday)).append("</h4>").toString();
		// Half an hour after midday, or half a temporary hour when that is longer
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>מנחה גדולה: ").append(toTime((hourLength < 3600.0F ? midday + 1800 : (int)(hourLength * 6.5)) + sunRiseUTC)).append("</h4>").toString();
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>מנחה קטנה: ").append(toTime((int)(9.5 * hourLength) + sunRiseUTC)).append("</h4>").toString();
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>פלג המנחה: ").append(toTime(sunRiseUTC + (int)(hourLength * 10.75))).append("</h4>").toString();
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>שקיעה: ").append(toTime(sunSetTime)).append("</h4>").toString();
		zmanimText = (new StringBuilder()).append(zmanimText).append("<h4>צאה\"כ: ").append(toTime(nightfall)).append("</h4></font>").toString();
		// These become the flags for the next call; the flags used above came from the previous
		// call. On a first call both fields are still 0, so no flag bit is set.
		this.dayData = getDayData();
		nextDayData = getDayData(1);

	}
}
