/*
 * Maps a coordinate pair to a page and its rectangle by a linear search over a fixed table of
 * regions. setListPoint fills the table and must run first; until then the list is empty and every
 * lookup returns its fallback. Each getter repeats the same containment scan, with start bounds
 * exclusive and end bounds inclusive, and returns one field of the first matching region in
 * insertion order. On a miss, the fallbacks together equal page 1's rectangle, so a miss looks
 * like a hit on page 1.
 */
package cn.renrador.pen.utils;

import java.util.ArrayList;
import java.util.List;

public class PointLibrary {
    /**
     * Regions in insertion order; the first region containing a point wins, and nothing ever
     * removes entries.
     */
    private List<Point> listPoint = new ArrayList<>();
    /**
     * Appends to the list rather than replacing it, so a second call adds 22 duplicate regions;
     * lookups still give the same answers because the originals match first.
     */
    public void setListPoint(){
        // Page regions: 21 pages side by side in one band, plus one page in a second band
        Point point = new Point();
        point.setXStart(0);
        point.setYStart(4190560);
        point.setXEnd(138);
        point.setYEnd(4190747);
        point.setPage(1);
        listPoint.add(point);

        // Each region in this band is 138 wide and 187 tall and starts where the previous one
        // ends, so an x on a shared edge, such as 138, belongs to the lower page because end
        // bounds are inclusive.
        Point point2 = new Point();
        point2.setXStart(138);
        point2.setYStart(4190560);
        point2.setXEnd(276);
        point2.setYEnd(4190747);
        point2.setPage(2);
        listPoint.add(point2);

        Point point3 = new Point();
        point3.setXStart(276);
        point3.setYStart(4190560);
        point3.setXEnd(414);
        point3.setYEnd(4190747);
        point3.setPage(3);
        listPoint.add(point3);

        Point point4 = new Point();
        point4.setXStart(414);
        point4.setYStart(4190560);
        point4.setXEnd(552);
        point4.setYEnd(4190747);
        point4.setPage(4);
        listPoint.add(point4);

        Point point5 = new Point();
        point5.setXStart(552);
        point5.setYStart(4190560);
        point5.setXEnd(690);
        point5.setYEnd(4190747);
        point5.setPage(5);
        listPoint.add(point5);

        Point point6 = new Point();
        point6.setXStart(690);
        point6.setYStart(4190560);
        point6.setXEnd(828);
        point6.setYEnd(4190747);
        point6.setPage(6);
        listPoint.add(point6);

        Point point7 = new Point();
        point7.setXStart(828);
        point7.setYStart(4190560);
        point7.setXEnd(966);
        point7.setYEnd(4190747);
        point7.setPage(7);
        listPoint.add(point7);

        Point point8 = new Point();
        point8.setXStart(966);
        point8.setYStart(4190560);
        point8.setXEnd(1104);
        point8.setYEnd(4190747);
        point8.setPage(8);
        listPoint.add(point8);

        Point point9 = new Point();
        point9.setXStart(1104);
        point9.setYStart(4190560);
        point9.setXEnd(1242);
        point9.setYEnd(4190747);
        point9.setPage(9);
        listPoint.add(point9);

        Point point10 = new Point();
        point10.setXStart(1242);
        point10.setYStart(4190560);
        point10.setXEnd(1380);
        point10.setYEnd(4190747);
        point10.setPage(10);
        listPoint.add(point10);

        Point point11 = new Point();
        point11.setXStart(1380);
        point11.setYStart(4190560);
        point11.setXEnd(1518);
        point11.setYEnd(4190747);
        point11.setPage(11);
        listPoint.add(point11);

        Point point12 = new Point();
        point12.setXStart(1518);
        point12.setYStart(4190560);
        point12.setXEnd(1656);
        point12.setYEnd(4190747);
        point12.setPage(12);
        listPoint.add(point12);

        Point point13 = new Point();
        point13.setXStart(1656);
        point13.setYStart(4190560);
        point13.setXEnd(1794);
        point13.setYEnd(4190747);
        point13.setPage(13);
        listPoint.add(point13);

        Point point14 = new Point();
        point14.setXStart(1794);
        point14.setYStart(4190560);
        point14.setXEnd(1932);
        point14.setYEnd(4190747);
        point14.setPage(14);
        listPoint.add(point14);

        Point point15 = new Point();
        point15.setXStart(1932);
        point15.setYStart(4190560);
        point15.setXEnd(2070);
        point15.setYEnd(4190747);
        point15.setPage(15);
        listPoint.add(point15);

        Point point16 = new Point();
        point16.setXStart(2070);
        point16.setYStart(4190560);
        point16.setXEnd(2208);
        point16.setYEnd(4190747);
        point16.setPage(16);
        listPoint.add(point16);

        Point point17 = new Point();
        point17.setXStart(2208);
        point17.setYStart(4190560);
        point17.setXEnd(2346);
        point17.setYEnd(4190747);
        point17.setPage(17);
        listPoint.add(point17);

        Point point18 = new Point();
        point18.setXStart(2346);
        point18.setYStart(4190560);
        point18.setXEnd(2484);
        point18.setYEnd(4190747);
        point18.setPage(18);
        listPoint.add(point18);

        Point point19 = new Point();
        point19.setXStart(2484);
        point19.setYStart(4190560);
        point19.setXEnd(2622);
        point19.setYEnd(4190747);
        point19.setPage(19);
        listPoint.add(point19);

        Point point20 = new Point();
        point20.setXStart(2622);
        point20.setYStart(4190560);
        point20.setXEnd(2760);
        point20.setYEnd(4190747);
        point20.setPage(20);
        listPoint.add(point20);

        Point point21 = new Point();
        point21.setXStart(2760);
        point21.setYStart(4190560);
        point21.setXEnd(2898);
        point21.setYEnd(4190747);
        point21.setPage(21);
        listPoint.add(point21);

        // Same x span as page 6 but a separate y band, so it overlaps no earlier region and its
        // position in the list does not change any result.
        Point point22 = new Point();
        point22.setXStart(690);
        point22.setYStart(8343147);
        point22.setXEnd(828);
        point22.setYEnd(8343334);
        point22.setPage(22);
        listPoint.add(point22);
    }
     /**
      * Returns the left edge of the region containing (x, y), or 0 when none does.
      */
     public double getStartX(double x,double y){
         for(int i=0;i<listPoint.size();i++){
             // Example: (200, 4190600) fails for page 1 since 200 > 138, then matches page 2
             // because 138 < 200 <= 276 and 4190560 < 4190600 <= 4190747, returning 138; a point
             // with x = 0 matches nothing, since start bounds are strict.
             if(listPoint.get(i).getXStart()<x && x<=listPoint.get(i).getXEnd() && listPoint.get(i).getYStart()<y && y<=listPoint.get(i).getYEnd())
                 return listPoint.get(i).getXStart();
         }
         return 0;
     }
    public double getStartY(double x,double y){
        for(int i=0;i<listPoint.size();i++){
            if(listPoint.get(i).getXStart()<x && x<=listPoint.get(i).getXEnd() && listPoint.get(i).getYStart()<y && y<=listPoint.get(i).getYEnd())
                return listPoint.get(i).getYStart();
        }
        // Fallback equals page 1's y start, unlike the 0 returned by getStartX.
        return 4190560;
    }
    public double getEndX(double x,double y){
        for(int i=0;i<listPoint.size();i++){
            if(listPoint.get(i).getXStart()<x && x<=listPoint.get(i).getXEnd() && listPoint.get(i).getYStart()<y && y<=listPoint.get(i).getYEnd())
                return listPoint.get(i).getXEnd();
        }
        // Fallback equals page 1's x end.
        return 138;
    }
    public double getEndY(double x,double y){
        for(int i=0;i<listPoint.size();i++){
            if(listPoint.get(i).getXStart()<x && x<=listPoint.get(i).getXEnd() && listPoint.get(i).getYStart()<y && y<=listPoint.get(i).getYEnd())
                return listPoint.get(i).getYEnd();
        }
        // Fallback equals the y end shared by pages 1 to 21.
        return 4190747;
    }
    /**
     * Returns the page number of the first region containing (x, y); for (200, 4190600) that is 2,
     * and for (760, 8343200) it is 22.
     */
    public int getPage(double x,double y){
        for(int i=0;i<listPoint.size();i++){
            if(listPoint.get(i).getXStart()<x && x<=listPoint.get(i).getXEnd() && listPoint.get(i).getYStart()<y && y<=listPoint.get(i).getYEnd())
                return listPoint.get(i).getPage();
        }
        // Returns 1 on a miss, so callers cannot tell an out-of-range point from one that really
        // lies on page 1.
        return 1;
    }
}
