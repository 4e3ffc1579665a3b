/*
 * Shows an AlertDialog holding a DatePicker and keeps the dialog title in step with the picked
 * day, formatted as yyyy-MM-dd. The constructor stores the host activity and the starting date
 * string. dateTimePicKDialog then inflates the layout, seeds the picker through init, shows the
 * dialog and refreshes the title through onDateChanged. onDateChanged also stores the picked value
 * in dateTime. The static helpers compareTime and spliteString work on plain strings and need no
 * instance.
 */
package com.valnefen.view.page.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valnefen.R;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期选择对话框，日期格式为 yyyy-MM-dd
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener {
    private DatePicker datePicker;
    private AlertDialog ad;
    private String initDateTime;
    Activity activity;
    String dateTime;
    String minDate;
    String maxDate;
    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(
            "yyyy-MM-dd");
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        super();
        this.activity = activity;
        this.initDateTime = initDateTime;
        // Both bounds are computed once, as yyyy-MM-dd strings from the current clock: one year
        // back and ninety-nine years back.
        this.maxDate = getOneYearBefore();
        this.minDate = getNinetyNineYearBefore();
        LogUtil.debug("DateTimePickDialogUtil", "maxDate="+maxDate+";minDate="+minDate);
    }
    
    /**
     * 比较两个日期大小，前者大返回1，相等0，后者大-1
     */
    public static int  compareTime(String startTime, String endTime) {
    	int result = 0;
        // Empty or missing input on either side yields 0, the same value as two equal dates.
        if(StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)){
        	return result;
        }
        
    	try {
			Date startDate = DATE_FORMATTER.parse(startTime);
			Date endDate = DATE_FORMATTER.parse(endTime);
			if(startDate.getTime() > endDate.getTime()){
				result = 1;
			}else if(startDate.getTime() < endDate.getTime()){
				result = -1;
			}
		} catch (Exception e) {
			// A parse failure is only logged, so the method then also returns 0.
			LogUtil.error("DateTimePickDialogUtil", "compareTime is Exception " + e.toString());
		}
    	
    	return result;
    }
    
    /**
     * 获得初始日期时间值
     */
    private Calendar getCalendarByInintData(String initDateTime) {
        Calendar calendar = Calendar.getInstance();

        // 截取并设置年月日
        String initDateStrs[] = initDateTime.split("-");
        // Expects three numeric parts, year-month-day. The month is decreased by one because
        // Calendar months start at 0, so a month part of "03" becomes 2. Fewer parts or non-digits
        // throw. The time of day stays at the current time.
        calendar.set(Integer.valueOf(initDateStrs[0]),
                Integer.valueOf(initDateStrs[1]) - 1,
                Integer.valueOf(initDateStrs[2]));
        return calendar;
    }
    
    private String getNinetyNineYearBefore() {  
        Date date = new Date();  
        Calendar cal = new GregorianCalendar();  
        cal.setTime(date);  
        cal.add(Calendar.YEAR, -99);  
        date = cal.getTime();  
        return DATE_FORMATTER.format(date);  
    }
    
    private String getOneYearBefore() {  
        Date date = new Date();  
        Calendar cal = new GregorianCalendar();  
        cal.setTime(date);  
        cal.add(Calendar.YEAR, -1);  
        date = cal.getTime();  
        return DATE_FORMATTER.format(date);  
    }

    /**
     * 字符串分割
     */
    public static String spliteString(String srcStr, String pattern,
            String indexOfStr, String whichPart) {
        String result = "";

        int loc = -1;
        // Any value other than "index" (case ignored) selects the last match.
        if (indexOfStr.equalsIgnoreCase("index")) {
            loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
        } else {
            loc = srcStr.lastIndexOf(pattern);// 最后一个匹配串的位置
        }
        if (whichPart.equalsIgnoreCase("front")) {
            if (loc != -1) {
                result = srcStr.substring(0, loc); // 截取子串
            }
        } else {
            if (loc != -1) {
                // Skips only one character past the match start, so it cuts cleanly for a
                // one-character pattern. For example, ("a-b-c", "-", "last", "back") gives "c",
                // and ("a-b-c", "-", "index", "front") gives "a". With no match the result is "".
                result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
            }
        }
        return result;
    }

    /**
     * 日期时间弹出选择框
     * 
     * @param inputDate
     *            ：需要设置的日期时间文本编辑框
     */
    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        LinearLayout dateTimeLayout = (LinearLayout) activity
                .getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        // init must run before the dialog is built, because when initDateTime was empty it fills
        // it in, and that value becomes the first title.
        init(datePicker);

        // 日期时间设置
        ad = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DateTimeConfirmListener(this, inputDate))
                .setNegativeButton("取消",new DateTimeCancelListener(this)).show();
        
        // Runs only after ad is assigned, since onDateChanged writes into ad's title. It ignores
        // its arguments and reads the picker directly.
        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    public void init(DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        if (!(null == initDateTime || "".equals(initDateTime))) {
            calendar = this.getCalendarByInintData(initDateTime);
        } else {
            // Month and day are written here without zero padding, unlike the yyyy-MM-dd title.
            initDateTime = calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH);
        }
        // Registers this object as the picker's change listener, so each later user change reaches
        // onDateChanged.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // The event arguments are ignored. Reading the picker itself is what lets the calls that
        // pass null and zeros reuse this method.
        cal.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateTime = sdf.format(cal.getTime());
        
        ad.setTitle(dateTime);
    }
    
    /**
     * Refreshes dateTime and the title from the date picker; the time values passed in are
     * ignored.
     */
    public void onTimeChanged(TimePicker timepicker, int i, int j) {
    	onDateChanged(null, 0, 0, 0);
    }
}
