/*
 * Checks DateUtil formatting, parsing, relative-time wording and calendar helpers, then the
 * conversions that BeanUtil and ConverUtil apply to strings, blanks and nulls. The nested Bean
 * offers a Date, a Timestamp and a Long property for conversion by name.
 */
package com.ecom.core.util;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateAndConvertTest {

    public static class Bean {
        private Date day;
        private Timestamp time;
        private Long number;

        public Date getDay() { return day; }
        public void setDay(Date day) { this.day = day; }
        public Timestamp getTime() { return time; }
        public void setTime(Timestamp time) { this.time = time; }
        public Long getNumber() { return number; }
        public void setNumber(Long number) { this.number = number; }
    }

    /**
     * Uses the shared DateUtil instance held by CoreHelper.
     */
    private DateUtil date = CoreHelper.date;

    @Test
    public void formatsAndParses() {
        // str2Time parses the full date and time; date2Str formats as yyyy-MM-dd and time2Str as
        // yyyy-MM-dd HH:mm:ss. str2HourMin reads no seconds, so they come back as 00.
        Date d = date.str2Time("2024-02-10 13:45:30");
        assertEquals("2024-02-10", date.date2Str(d));
        assertEquals("2024-02-10 13:45:30", date.time2Str(d));
        assertEquals("2024-02-10 13:45:00", date.time2Str(date.str2HourMin("2024-02-10 13:45")));
        // Unparseable or null input gives null instead of throwing, and a null date formats as an
        // empty string.
        assertNull(date.str2Date("not a date"));
        assertNull(date.str2Date(null));
        assertEquals("", date.date2Str(null));
        // addTime adds an amount to a Calendar field: one day moves 10 February to 11 February.
        assertEquals("2024-02-11", date.date2Str(date.addTime(d, Calendar.DAY_OF_MONTH, 1)));
    }

    @Test
    public void relativeAndRetainedTime() {
        long now = System.currentTimeMillis();
        // Wording grows with age: under a minute gives 刚刚, then minutes, then hours. One and two
        // days back start with 昨天 and 前天, and five days back falls through to the full time2Str
        // text.
        assertEquals("刚刚", date.getRelTime(new Date(now - 10 * 1000L)));
        assertEquals("5分钟前", date.getRelTime(new Date(now - 5 * 60 * 1000L)));
        assertEquals("2小时前", date.getRelTime(new Date(now - 2 * 3600 * 1000L - 1000)));
        assertTrue(date.getRelTime(new Date(now - 25 * 3600 * 1000L)).startsWith("昨天"));
        assertTrue(date.getRelTime(new Date(now - 49 * 3600 * 1000L)).startsWith("前天"));
        Date old = new Date(now - 5 * 24 * 3600 * 1000L);
        assertEquals(date.time2Str(old), date.getRelTime(old));
        // 90061 seconds is 86400 + 3600 + 60 + 1, that is 1 day, 1 hour, 1 minute and 1 second;
        // the text stops at minutes. The extra 500 ms absorbs time spent before the call.
        assertEquals("1天1小时1分", date.getRetainDate(new Date(now + 90061 * 1000L + 500)));
        // As asserted, 3725 seconds (1 hour, 2 minutes, 5 seconds) is shown with a leading minus,
        // -120 shows as 2分 without a sign, and 0 shows as 1秒.
        assertEquals("-1小时2分5秒", date.getTimesView(3725));
        assertEquals("2分", date.getTimesView(-120));
        assertEquals("1秒", date.getTimesView(0));
    }

    @Test
    public void lastDayOfMonthAndWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(date.str2Date("2024-02-10"));
        // 2024 is a leap year, so February ends on the 29th; the next line shows that c itself is
        // not moved.
        assertEquals("2024-02-29", date.calendar2Str(date.getLastDayOfMonth(c)));
        assertEquals("2024-02-10", date.calendar2Str(c));
        // 2024-02-10 is a Saturday, and the last day of its week comes back as Saturday.
        assertEquals(Calendar.SATURDAY, date.getLastDayOfWeek(c).get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void setPropertyConvertsStringsToDatesAndBlankToNull() throws Exception {
        Bean bean = new Bean();
        // setProperty runs the value through BeanUtil's converters: the date strings become a Date
        // and a Timestamp, and "12" becomes Long 12.
        BeanUtil.setProperty(bean, "day", "2024-02-10");
        BeanUtil.setProperty(bean, "time", "2024-02-10 13:45:30");
        BeanUtil.setProperty(bean, "number", "12");
        assertEquals("2024-02-10", date.date2Str(bean.getDay()));
        assertEquals("2024-02-10 13:45:30", date.time2Str(bean.getTime()));
        assertEquals(Long.valueOf(12), bean.getNumber());
        // A blank date string and a null number both end as null rather than an error or 0.
        BeanUtil.setProperty(bean, "day", " ");
        BeanUtil.setProperty(bean, "number", null);
        assertNull(bean.getDay());
        assertNull(bean.getNumber());

    }

    @Test
    public void convertFieldTypeByFieldAndTypeName() throws Exception {
        ConverUtil conver = CoreHelper.conver;
        // The three-argument form converts to the declared type of the named field on the class;
        // the two-argument form takes a simple type name instead.
        assertEquals(Long.valueOf(7), conver.convertFieldType(Bean.class, "number", "7"));
        assertEquals("2024-02-10", date.date2Str((Date) conver.convertFieldType(Bean.class, "day", "2024-02-10")));
        assertNull(conver.convertFieldType(Bean.class, "number", null));
        assertNull(conver.convertFieldType("Date", " "));
        // String values are trimmed, and blank ones become null. An empty value gives null for
        // Integer but throws NumberFormatException for int, which has no null.
        assertNull(conver.convertFieldType("String", "  "));
        assertEquals("a", conver.convertFieldType("String", " a "));
        assertNull(conver.convertFieldType("Integer", ""));
        assertEquals(3, conver.convertFieldType("int", "3"));
        // Boolean accepts TRUE in any case, and other text such as yes becomes false.
        assertEquals(Boolean.TRUE, conver.convertFieldType("Boolean", "TRUE"));
        assertEquals(Boolean.FALSE, conver.convertFieldType("Boolean", "yes"));
        assertEquals(1.5d, conver.convertFieldType("Double", "1.5"));
        // The name Character yields null here rather than the character.
        assertNull(conver.convertFieldType("Character", "c"));
        try {
            conver.convertFieldType("int", "");
            fail();
        } catch (NumberFormatException expected) {
        }
        // Converting a string to a stream and back leaves the text unchanged.
        assertEquals("abc", ConverUtil.converInputStream2String(ConverUtil.converString2InputStream("abc")));
    }
}
