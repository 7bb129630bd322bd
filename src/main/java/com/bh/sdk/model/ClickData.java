/*
 * Carries the timestamps, touch coordinates and size recorded for a click, as public fields filled
 * by the caller. toString renders them as comma-separated key=value pairs.
 */
package com.bh.sdk.model;

/**
 * 点击事件
 */
public final class ClickData {
    /**
     * 点击时间
     */
    public long clkTime;
    /**
     * 就绪时间戳
     */
    public long readyTime;
    /**
     * 展示时间戳
     */
    public long showTime;
    /**
     * 触摸按下的x坐标
     */
    public int clkDownX;
    /**
     * 触摸按下的y坐标
     */
    public int clkDownY;
    /**
     * 触摸抬起的x坐标
     */
    public int clkUpX;
    /**
     * 触摸抬起的y坐标
     */
    public int clkUpY;
    /**
     * 宽度
     */
    public int width;
    /**
     * 高度
     */
    public int height;
    /**
     * 点击tag
     */
    public String tag = "";
    /**
     * 按下的x坐标
     */
    public int downX;
    /**
     * 按下的y坐标
     */
    public int downY;
    /**
     * 抬起的x坐标
     */
    public int upX;
    /**
     * 抬起的y坐标
     */
    public int upY;
    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean reported = false;

    /**
     * Thirteen pairs in fixed order with no spaces; tag and reported are left out. Example:
     * clkDownX 10 and clkDownY 20 start the string with clk_down_x=10,clk_down_y=20, and width 0,
     * height 0 end it with width=0,height=0.
     */
    @Override
    public String toString() {
        String clk_down_x = "clk_down_x=" + clkDownX;
        String clk_down_y = "clk_down_y=" + clkDownY;
        String clk_up_x = "clk_up_x=" + clkUpX;
        String clk_up_y = "clk_up_y=" + clkUpY;
        String _downX = "down_x=" + downX;
        String _downY = "down_y=" + downY;
        String _upX = "up_x=" + upX;
        String _upY = "up_y=" + upY;
        String clk_time = "clk_time=" + clkTime;
        String ready_time = "ready_time=" + readyTime;
        String show_time = "show_time=" + showTime;
        String width = "width=" + this.width;
        String height = "height=" + this.height;

        return clk_down_x + "," + clk_down_y + "," + clk_up_x + "," + clk_up_y + "," +
                _downX + "," + _downY + "," + _upX + "," + _upY + "," +
                clk_time + "," + ready_time + "," + show_time + "," +
                width + "," + height;
    }
}
