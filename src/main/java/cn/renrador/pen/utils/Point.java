/*
 * Mutable holder for one rectangle, given by its start and end corner coordinates, tagged with a
 * page number; nothing is validated and unset fields stay 0.
 */
package cn.renrador.pen.utils;

public class Point {
    private double xStart;
    private double yStart;
    private double xEnd;
    private double yEnd;
    /**
     * Page number this rectangle stands for, returned by PointLibrary when a looked-up coordinate
     * falls inside it.
     */
    private int page;

    public void setXStart(double xStart) {
        this.xStart = xStart;
    }

    public double getXStart() {
        return xStart;
    }

    public void setYStart(double yStart) {
        this.yStart = yStart;
    }

    public double getYStart() {
        return yStart;
    }

    public void setXEnd(double xEnd) {
        this.xEnd = xEnd;
    }

    public double getXEnd() {
        return xEnd;
    }

    public void setYEnd(double yEnd) {
        this.yEnd = yEnd;
    }

    public double getYEnd() {
        return yEnd;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page ;
    }
}
