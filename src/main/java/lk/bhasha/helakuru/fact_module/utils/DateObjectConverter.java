/*
 * Passes a date value through unchanged, only retyped between Object and String.
 */
package lk.bhasha.helakuru.fact_module.utils;

public class DateObjectConverter {

    public static String objectToString(Object dateStr){
        return (String)dateStr;
    }

    public static Object stringToObject(String dateStr){
        return dateStr;
    }


}
