/*
 * Stores a cached point as four floats that all start at 0. x and y have getters and setters,
 * while width and speed have setters only.
 */
package cn.renrador.pen.service;

/**
 * 本地缓存的一个笔点，(0,0) 作笔画分隔。
 */
public class PointEntity {
    private float x;
    private float y;
    private float width;
    private float speed;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
