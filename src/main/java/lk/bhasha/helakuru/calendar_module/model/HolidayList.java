/*
 * Data holder for a holiday response: holidays is a list of lists of Holiday entries and cal_data
 * is a list of lists of BgImageModel entries, each readable and replaceable through a getter and
 * setter pair. The item types are non-static inner classes, so each instance holds a reference to
 * an enclosing HolidayList and cannot be created without one. Holiday, BgImageModel and
 * MonthHeader all extend the empty BaseHoliday, which lets them share one list element type.
 */
package lk.bhasha.helakuru.calendar_module.model;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.R;

import java.io.Serializable;
import java.util.ArrayList;

public class HolidayList
{
    private ArrayList<ArrayList<Holiday>> holidays;
    /**
     * Public, so it can be read or replaced directly as well as through getCal_data and
     * setCal_data.
     */
    public ArrayList<ArrayList<BgImageModel>> cal_data;

    public ArrayList<ArrayList<Holiday>> getHolidays()
    {
        return holidays;
    }

    public void setHolidays(ArrayList<ArrayList<Holiday>> holidays)
    {
        this.holidays = holidays;
    }

    public ArrayList<ArrayList<BgImageModel>> getCal_data()
    {
        return cal_data;
    }

    public void setCal_data(ArrayList<ArrayList<BgImageModel>> cal_data)
    {
        this.cal_data = cal_data;
    }

    public class MonthHeader extends BaseHoliday
    {
        private final String title;

        public MonthHeader(Context context, int i)
        {
            // i indexes the calendar_months string array from the calendar view library's
            // resources; an index outside that array throws ArrayIndexOutOfBoundsException.
            this.title = context.getResources().getStringArray(R.array.calendar_months)[i];
        }

        public String getTitle()
        {
            return title;
        }
    }

    public class BaseHoliday implements Serializable
    {

    }

    public class Holiday extends BaseHoliday implements Serializable
    {
        /**
         * Holiday fields have getters but no setters in this class.
         */
        private String id;
        private String date;
        private String desc_en;
        private String desc_si;
        private String desc_ta;
        private String type;

        public String getId()
        {
            return id;
        }

        public String getDate()
        {
            return date;
        }

        public String getDesc_en()
        {
            return desc_en;
        }

        public String getDesc_si()
        {
            return desc_si;
        }

        public String getDesc_ta()
        {
            return desc_ta;
        }

        public String getType()
        {
            return type;
        }
    }

    public class BgImageModel extends BaseHoliday implements Serializable
    {
        private String month;
        private String color;
        private String bg_url;

        public String getMonth()
        {
            return month;
        }

        public void setMonth(String month)
        {
            this.month = month;
        }

        public String getColor()
        {
            return color;
        }

        public void setColor(String color)
        {
            this.color = color;
        }

        public String getBg_url()
        {
            return bg_url;
        }

        public void setBg_url(String bg_url)
        {
            this.bg_url = bg_url;
        }
    }
}
