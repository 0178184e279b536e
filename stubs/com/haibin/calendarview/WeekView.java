// SKELETON
package com.haibin.calendarview;

public class WeekView {
}
