package com.quadeto.growingpath;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stores the difference between two dates in years, months and days
 */

public final class AgeSpan
{
    /** Years*/
    private int years = 0;
    
    /** Months*/
    private int months = 0;
    
    /** Days*/
    private int days = 0;
    
    /**
     *Number of days in the month before the given one
     * 
     * @param year the year
     * @param month the month
     * @return days of the previous month
     */
    
    private static int daysInPreviousMonth(int year, int month)
    {
        /**  month pervious*/
        int mon = 12;
        /** year of pervious*/
        int year_pre = year;
        
        /** Find previous month*/
        if (month == 1)
        {
            // The month is 1-based. January looks up December of the year before, and month 3
            // looks up February.
            year_pre -= 1;
            mon = 12;
        }
        else
        {
            mon = month - 1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year_pre);
        calendar.set(Calendar.MONTH, mon - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Returns the length of that previous month, 28 to 31 days.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * Get the two date difference（dateTo-dateFrom）
     * 
     * @param dateFrom start date (yyyy-MM-dd)
     * @param dateTo end date (yyyy-MM-dd)
     * @return the difference, or null if the end lies before the start
     */
    
    public static AgeSpan between(String dateFrom, String dateTo)
    {
        // The result stays null when either string is null or the year count ends up negative.
        AgeSpan span = null;
        if (dateFrom != null && dateTo != null)
        {
            App.logError("startDate:" + dateFrom + ", endDate:" + dateTo);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // If either string fails to parse, the counts stay 0. The first-month rule below then
            // yields a span of 0 years, 0 months and 1 day.
            int f_year = 0;
            int f_month = 0;
            int f_day = 0;
            try
            {
                Date date_from = dateFormat.parse(dateFrom);
                Date date_to = dateFormat.parse(dateTo);
                
                /** Year*/
                if (date_from.getYear() <= date_to.getYear())
                {
                    f_year = date_to.getYear() - date_from.getYear();
                }
                else
                {
                    // An end year before the start year returns null at once.
                    return null;
                }
                
                /** Month and day*/
                if (date_to.getMonth() >= date_from.getMonth())
                {
                    // The end day has been reached in this month, so plain subtraction works. For
                    // example, 2020-03-05 to 2021-05-10 gives 1 year, 2 months and 5 days.
                    if (date_to.getDate() >= date_from.getDate())
                    {
                        f_month = date_to.getMonth() - date_from.getMonth();
                        f_day = date_to.getDate() - date_from.getDate();
                    }
                    else
                    {
                        // The end day has not been reached yet, so one month is borrowed. The day
                        // count is the previous month's length minus the start day (nothing when
                        // that month is shorter), plus the end day. For example, 01-20 to 03-05
                        // with a 28-day February gives 1 month and 28 - 20 + 5 = 13 days.
                        f_month = date_to.getMonth() - date_from.getMonth() - 1;
                        if (f_month < 0)
                        {
                            f_year--;
                            f_month = 11;
                        }
                        f_day = Math.max(daysInPreviousMonth(date_to.getYear(), date_to
                                .getMonth() + 1)
                                - date_from.getDate(), 0);
                        App.logError("end.getMonth():" + date_to.getMonth()
                                + ", day:" + f_day);
                        f_day += date_to.getDate();
                    }
                }
                else
                {
                    if (date_to.getDate() >= date_from.getDate())
                    {
                        App.logError("end.getMonth():" + date_to.getMonth()
                                + ", start.getMonth():" + date_from.getMonth());
                        // The end month is before the start month, so 12 months are added and one
                        // year is borrowed below. For example, 2020-10-05 to 2021-03-08 gives 0
                        // years, 5 months and 3 days.
                        f_month = date_to.getMonth() + 12
                                - date_from.getMonth();
                        f_day = date_to.getDate() - date_from.getDate();
                    }
                    else
                    {
                        f_month = date_to.getMonth() + 12
                                - date_from.getMonth() - 1;
                        f_day = Math.max(daysInPreviousMonth(date_to.getYear(), date_to
                                .getMonth() + 1)
                                - date_from.getDate(), 0);
                        App.logError("end.getMonth():" + date_to.getMonth()
                                + ", day:" + f_day);
                        f_day += date_to.getDate();
                    }
                    // If both dates share a year, this makes the year count -1 and the result
                    // null.
                    f_year--;
                }
            } 
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            
            /** Calculated day*/
            if (f_year == 0 && f_month == 0)
            {
                /** Within the first month the start day is counted too*/
                f_day += 1;
            }
            /** Save the results*/
            if (f_year >= 0)
            {
                span = new AgeSpan();
                
                span.years = f_year;
                span.months = f_month;
                span.days = f_day;
            }
        }
        return span;
    }
    
    /**
     * Format of data span returned
     *
     * @param context
     * @param span
     * @return the formatted text, or null if span is null
     */
    
    public static String formatAge(Context context, AgeSpan span)
    {
        // A null span returns null. A span of all zeros returns an empty string.
        String ageStr = null;
        if (span != null)
        {
            StringBuilder bulider = new StringBuilder();
            
            /** Year*/
            if (span.years > 0)
            {
                // A zero year count adds no year text at all.
                bulider.append(span.years);
                
                // The year1 text with an appended "s" is used only in month-first locales, and
                // only when months or days is 0. Otherwise the plain year text is used.
                if (App.isMonthFirstLocale() && (span.months == 0
                        || span.days == 0))
                {
                    bulider.append(context.getResources().getString(
                            R.string.person_age_year1));
                    if (span.years > 1)
                    {
                        bulider.append("s");
                    }
                }
                else
                {
                    bulider.append(context.getResources().getString(
                            R.string.person_age_year));
                }
            }
            
            /** Additional month*/
            if (span.months > 0)
            {
                // In month-first locales, a comma follows the years when days come later. When the
                // months are the last part, " and " is used instead.
                if (App.isMonthFirstLocale() && span.years > 0)
                {
                    if (span.days > 0)
                    {
                        bulider.append(",");
                    }
                    else
                    {
                        bulider.append(" and ");
                    }
                }
                bulider.append(span.months);
                
                if (App.isMonthFirstLocale() && (span.years == 0
                        || span.days == 0))
                {
                    bulider.append(context.getResources().getString(
                            R.string.person_age_month1));
                    if (span.months > 1)
                    {
                        bulider.append("s");
                    }
                }
                else
                {
                    bulider.append(context.getResources().getString(
                            R.string.person_age_month));
                }
            }
            
            /** Additional days*/
            if (span.days > 0)
            {
                // For example, 2 years, 3 months and 0 days in a month-first locale gives "2",
                // year1, "s", " and 3", month1, "s".
                if (App.isMonthFirstLocale() && (span.years > 0
                        || span.months > 0))
                {
                    bulider.append(" and ");
                }
                bulider.append(span.days);
                
                if (App.isMonthFirstLocale() && (span.years == 0
                        || span.months == 0))
                {
                    bulider.append(context.getResources().getString(
                            R.string.person_age_day1));
                    if (span.days > 1)
                    {
                        bulider.append("s");
                    }
                }
                else
                {
                    bulider.append(context.getResources().getString(
                            R.string.person_age_day));
                }
            }
            
            ageStr = bulider.toString();
        }
        return ageStr;
    }
    
    /**
     *Add the given age to the birth date
     * 
     * @param birth the birthday
     * @param age the age
     * @return the date (yyyy-MM-dd), or null if an argument is null
     */
    
    public static String addAge(Date birth, AgeSpan age)
    {
        String result = null;
        if (birth != null && age != null)
        {
            /** Yearly Calculation*/
            int year = birth.getYear() + age.years;
            
            /** Month (1-based)*/
            int month = birth.getMonth() + 1 + age.months;
            // Only one wrap is applied, so the month stays within 1..12 only while the birth month
            // plus age.months is at most 24. For example, birth 2019-08-15 plus 1 year 6 months
            // gives month 14, which becomes 2021-02-15.
            if (month > 12)
            {
                month = month - 12;
                year++;
            }
            /** Day number*/
            int day = birth.getDate();
            // A day that the month lacks moves to the 1st of the next month.
            if ((day >= 28 && month == 2) || day > 30)
            {
                /** Calculate the last day of the month*/
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                
                /**If the date specified out, set as the first day of next month*/
                if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                {
                    month += 1;
                    day = 1;
                }
            }
            // Date.getYear() counts from 1900, so 1900 is added back when printing.
            result = String.format("%d-%02d-%02d", year + 1900, month, day);
        }
        return result;
    }

    
    /**
     * Add the given age plus one month to the birth date and return the day before
     * 
     * @param birth the birthday
     * @param age the age
     * @return the day before (yyyy-MM-dd), or null if an argument is null
     */
    
    public static String dayBeforeAge(Date birth, AgeSpan age)
    {
        String result = null;
        if (birth != null && age != null)
        {
            /** Yearly Calculation*/
            int year = birth.getYear() + age.years;
            
            /** Month (1-based), one month further*/
            int month = birth.getMonth() + 1 + age.months + 1;
            // One month beyond the age is taken, and the day before it is returned. For example,
            // birth 2020-03-01 with an age of 2 months gives month 6, whose day 0 rolls back to
            // 2020-05-31.
            while (month > 12)
            {
                month = month - 12;
                year++;
            }
            /** Day number*/
            int day = birth.getDate();
            // Unlike addAge(), an out-of-range day is clamped to the month's last day instead of
            // moving to the next month.
            if ((day >= 28 && month == 2) || day > 30)
            {
                /** Calculate the last day of the month*/
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                
                /**If the date specified out, set as the last day of the month*/
                if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                {
                    day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
            }
            // Day 0 means the target is the last day of the previous month. January rolls back to
            // December of the year before.
            day--;
            /** Before the first day: use the last day of the previous month*/
            if (day <= 0)
            {
                int mon = 12;
                /** year of pervious*/
                int y = year;
                
                /** Find previous month*/
                if (month == 1)
                {
                    y -= 1;
                }
                else
                {
                    mon = month - 1;
                }
                /** Determine month and day*/
                month = mon;
                year = y;
                /** Calculate the last day of the month*/
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            result = String.format("%d-%02d-%02d", year + 1900, month, day);
        }
        return result;
    }

    /**
     *Get Year
     * 
     * @return year
     */
    
    public int getYears()
    {
        return years;
    }

    /**
     *Set Year
     * 
     * @param years the year
     */
    
    public void setYears(int years)
    {
        this.years = years;
    }
    
    /**
     * Get the months
     * 
     * @return months
     */
    
    public int getMonths()
    {
        return months;
    }

    /**
     * Set the months
     * 
     * @param months months
     */
    
    public void setMonths(int months)
    {
        this.months = months;
    }
}
