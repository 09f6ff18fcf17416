/*
 * Formats, parses and computes dates with SimpleDateFormat patterns held in the fields, and builds
 * relative-time and duration text in Chinese. Formatting and parsing all funnel into
 * date2Str(date, pattern) and str2Date(value, pattern): a null date formats to "", and null or
 * unparseable text parses to null. The Calendar helpers work on a copy from cloneCalendar, so the
 * caller's Calendar is not changed.
 */
package com.ecom.core.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";

	public final String DEFAULT_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss" ;
	public final String DEFAULT_DATEHOURMIN_PATTERN = "yyyy-MM-dd HH:mm";
	public final String DEFAULT_TIMESTAMP_PATTERN = "HH:mm:ss";

	
	
	public java.util.Date nowDate(){
		return new java.util.Date(System.currentTimeMillis());
	}
	public Timestamp nowT(){
		return new Timestamp(System.currentTimeMillis());
	}
	
	public String nowDateStr(){
		return date2Str(nowDate());
	}
	
	public String nowTStr(){
		return time2Str(nowT());
	}
	
	public String date2Str(java.util.Date date) {
		return date2Str(date,DEFAULT_DATE_PATTERN);
	}
	public String time2Str(java.util.Date date) {
		return date2Str(date,DEFAULT_DATETIME_PATTERN);
	}
	
	public  String date2Str(java.util.Date date,String pattern) {
		if(date==null) return "";
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe, so
		// one shared across threads could mix results.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date); 
	}
	
	public java.util.Date str2Date(String value) {
		return str2Date(value,DEFAULT_DATE_PATTERN);
	}
	
	public java.util.Date str2Time(String value) {
		return str2Date(value,DEFAULT_DATETIME_PATTERN);
	}
	public java.util.Date str2HourMin(String value) {
		return str2Date(value,DEFAULT_DATEHOURMIN_PATTERN);
	}
	
	public java.util.Date str2Date(String value,String pattern){
		if(value==null)return null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			// parse reads only from the start of the text, so a date-only pattern also accepts
			// date-time text and gives midnight of that day.
			return new java.util.Date(sdf.parse(value).getTime());
		} catch (ParseException e) {
			// unparseable input yields null
		}
		return null;
	}
	
	public java.util.Date addDay(java.util.Date date,int days) throws ParseException{
		return addTime(date,Calendar.DAY_OF_MONTH,days);
	}
	
	public java.util.Date addTime(java.util.Date date,int type,int num) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
	
		cal.add(type, num);
		return cal.getTime();
	}
	
	public String getRelTime(java.util.Date date) {
		// n is elapsed seconds; a future date gives a negative n and lands in the first branch.
		// For example, 7200 seconds gives 2 hours ago.
		long n = (System.currentTimeMillis()-date.getTime())/1000 ;
		String rval = date2Str(date,"HH:mm:ss");
		String val =  time2Str(date);
		if(n<60){
			val = "刚刚";
		} 
		else if(n<3600){
			long min = n/60;
			val = min+"分钟前";
		}
		else if(n<24*3600){
			long hour = n/3600;
			val = hour+"小时前";
		}
		else if(n<3*24*3600){
			// Only 1 or 2 is possible here; older than 3 days keeps the full date-time set above.
			long day = n/(24*3600);
			// Counts whole 24-hour periods, so 30 hours ago reads as yesterday with the clock
			// time, whatever the calendar day.
			if(day==1){
				val = "昨天"+rval;
			}else{
				val = "前天"+rval;
			}
			
		}
		return val;
	}
	
	public String getRetainDate(java.util.Date date) {
		long interval = (nowDate().getTime()-date.getTime())/1000 ;
		// Past and future dates are treated alike. For example, 90061 seconds gives 1 day, 1 hour
		// and 1 minute.
		interval = Math.abs(interval);
		long day = interval/(24*3600);
		long hour = interval%(24*3600)/3600;
		long minute = interval%3600/60;
		String v = hour+"小时"+minute+"分";
		if(day>0){
			v = day+"天"+ v;
		}
		return v;
	}
	public String getTimesView(long times){
		// times is in seconds, since it is multiplied by 1000 and later divided back. Positive
		// values get a "-" prefix, and 0 shows as 1 second with no sign.
		boolean b = times>0;
		times = Math.abs(times)*1000;
		if(times<1000){
			return (b?"-":"")+"1秒";
		}
		int seconds = (int) (times/1000);
		if(seconds<60){
			return (b?"-":"")+seconds+"秒";
		}else{
			int minutes = seconds/60;
			int tmp = seconds%60;
			if(minutes<60){
				return (b?"-":"")+minutes+"分"+(tmp>0?(tmp+"秒"):"");
			}else{
				// For example, 3725 gives hours 1, minutes 125/60 = 2 and seconds 5, with zero
				// parts left out.
				int hours = seconds/3600;
				minutes = (seconds%3600)/60;
				tmp = seconds%60;
				return (b?"-":"")+hours+"小时"+(minutes>0?(minutes+"分"):"")+(tmp>0?(tmp+"秒"):"");
			}
		}
	}
	
	public Calendar getLastDayOfMonth(Calendar c){
		c = cloneCalendar(c);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Rolling back from day 1 wraps to the month's last day without changing the month,
		// keeping the time of day.
		c.roll(Calendar.DAY_OF_MONTH, -1);
		return c;
	}
	public Calendar getLastDayOfWeek(Calendar c){
		c = cloneCalendar(c);
		c.set(Calendar.DAY_OF_WEEK, 1);
		// Sets Calendar.SUNDAY (1), then rolls one back, wrapping within the same week instead of
		// moving to the previous one.
		c.roll(Calendar.DAY_OF_WEEK, -1);
		return c;
	}
	
	public Calendar getLastDayOfQuarter(Calendar c){
		c = cloneCalendar(c);
		return c;
	}
	
	public Calendar cloneCalendar(Calendar c){
		Calendar c2  = Calendar.getInstance();
		c2.setTimeInMillis(c.getTimeInMillis());
		return c2;
	}
	
	public String calendar2Str(Calendar c){
		// MONTH is zero-based, hence the +1; fixDate pads single digits, so March becomes "03".
		int month = c.get(Calendar.MONTH)+1;
		return c.get(Calendar.YEAR)+"-"+fixDate(month)+"-"+fixDate(c.get(Calendar.DATE));
	}

	public String fixDate(int val){
		
		if(val < 10){
			return "0"+val;
		}
		return ""+val;
	}
	
}
