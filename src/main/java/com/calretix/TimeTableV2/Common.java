/*
 * Mutable static fields shared app-wide; pId starts at -1.
 */
package com.calretix.TimeTableV2;

public class Common {
    public static Integer pId = -1;
    public static String sTitle = "TimeTable";
    public static String resultHtml1 = "";
    public static String resultHtml2 = "";
}
