/*
 * Holds one pen or touch sample: raw device coordinates, a pressure value and a state byte, plus
 * the window and scene geometry used to map it to screen units. A point is built from a 5-byte
 * packet by one of the byte-array constructors, from explicit values by obtain or the value
 * constructor, or from window coordinates by init, which converts them into device units. A static
 * singly linked free list guarded by sPoolSync and capped at MAX_POOL_SIZE lets obtain reuse
 * instances handed back through recycle. Device extents come from the static getWidth/getHeight
 * tables keyed by device type and orientation, falling back to the custom scene size when the
 * table gives 0. getWindowX and getWindowY use those extents to mirror, offset and scale
 * coordinates into window units.
 */
package cn.renrador.pen.service;

public class ServerDevicePoint {

    /**
     * Lock for sPool and sPoolSize; obtain and recycleUnchecked both hold it while reading or
     * changing the list.
     */
    private static final Object sPoolSync = new Object();
    /**
     * Head of the free list, chained through next; when it is null, obtain allocates a new
     * instance instead.
     */
    private static ServerDevicePoint sPool;
    /**
     * Incremented by recycleUnchecked and decremented by obtain, both under sPoolSync, so it never
     * exceeds MAX_POOL_SIZE.
     */
    private static int sPoolSize = 0;

    /**
     * The maximum number of instances in the pool.
     */
    private static final int MAX_POOL_SIZE = 50;

    /**
     * Only meaningful while the instance sits in the pool; obtain clears it when the point is
     * handed out.
     */
    private ServerDevicePoint next;

    /**
     * Bit flags; FLAG_IN_USE is set while this point has been recycled into the pool.
     */
    private int flags;
    private static final int FLAG_IN_USE = 1;

    /**
     * Device extents per model family, in the same units as originalX/originalY;
     * getWidth/getHeight return the WIDTH constant as width in horizontal orientation and swap the
     * pair in vertical orientation.
     */
    public static final int VALUE_P1_WIDTH = 17407;
    public static final int VALUE_P1_HEIGHT = 10751;

    public static final int VALUE_P7_WIDTH = 14335;
    public static final int VALUE_P7_HEIGHT = 8191;

    public static final int VALUE_ELITE_WIDTH = 14335;
    public static final int VALUE_ELITE_HEIGHT = 8191;

    public static final int VALUE_ELITE_PLUS_WIDTH = 22015;
    public static final int VALUE_ELITE_PLUS_HEIGHT = 15359;

    public static final int VALUE_XINGYUAN_WIDTH = 14300;
    public static final int VALUE_XINGYUAN_HEIGHT = 7950;

    public static final int VALUE_J0_WIDTH = 14435;
    public static final int VALUE_J0_HEIGHT = 8191;

    public static final int VALUE_X8_WIDTH = 22100;
    public static final int VALUE_X8_HEIGHT = 14650;

    public static final int VALUE_A4_WIDTH = 22600;
    public static final int VALUE_A4_HEIGHT = 16650;

    public static final int VALUE_TEST_WIDTH = 19600;
    public static final int VALUE_TEST_HEIGHT = 12550;

    /**
     * Full-scale pressure and the default pressureValue, so a point that never had pressure
     * assigned reports getPressure() == 1.0.
     */
    private static final short VALUE_PRESSURE = 1023;
    /**
     * isLeave tests only LEAVE and isRoute tests only DOWN; packet decoding sets DOWN when
     * pressure is above zero, UP when it is zero, and LEAVE for an all-zero payload.
     */
    public static final byte POINT_STATE_LEAVE = (byte)0x00;
    public static final byte POINT_STATE_UP = (byte)0x10;
    public static final byte POINT_STATE_DOWN = (byte)0x11;

    /**
     * Custom scene extents from setCustomScene; used only when the device table returns 0, as it
     * does for TOUCH.
     */
    private float width;
    private float height;

    /**
     * Set by init (swapped in vertical orientation) or by the setters; getWindowX()/getWindowY()
     * scale by them.
     */
    private float windowWidth;
    private float windowHeight;


    /**
     * 是否为横向坐标
     */
    private boolean isHorizontal;
    /**
     * TOUCH makes getWindowX()/getWindowY() return the raw coordinates with no mirroring, offset
     * or scaling.
     */
    private ServerDeviceType deviceType = ServerDeviceType.TOUCH;
    private float originalX;
    private float originalY;
    /**
     * Added in device units before scaling, so an offset of 100 with a scale of 0.05 moves the
     * window position by 5.
     */
    private float offsetX;
    private float offsetY;
    private short pressureValue = VALUE_PRESSURE;
    private byte stateValue = POINT_STATE_LEAVE;

    public ServerDevicePoint() {

    }

    /**
     * Returns a point with the given values, reusing a pooled instance when available.
     *
     * @param deviceValue The device value.
     * @param x The real X coordinate of the new point.。
     * @param y The real Y coordinate of the new point.。
     * @param pressureValue The pressure of the new point.。
     * @param stateValue The state of the new point.。
     */
    public static ServerDevicePoint obtain(int deviceValue,
                                           int x, int y, int pressureValue, byte stateValue) {
        // Pops the list head under the lock; only device type, coordinates, pressure and state are
        // reassigned, while window size, offsets, custom scene and orientation keep whatever the
        // instance held when it was recycled.
        synchronized (sPoolSync) {
            if (sPool != null) {
                ServerDevicePoint devicePoint = sPool;
                sPool = sPool.next;
                devicePoint.next = null;
                // Without clearing the flag, isInUse would stay true and every later recycle() of
                // this instance would return early.
                devicePoint.flags = 0;  // clear in-use flag
                devicePoint.deviceType = ServerDeviceType.toDeviceType(deviceValue);
                devicePoint.originalX = x;
                devicePoint.originalY = y;
                devicePoint.pressureValue = (short)pressureValue;
                devicePoint.stateValue = stateValue;

                sPoolSize--;
                return devicePoint;
            }
        }
        // Pool is empty: a fresh instance is built outside the lock; the int coordinates widen to
        // the float constructor parameters.
        return new ServerDevicePoint(deviceValue, x, y, pressureValue, stateValue);
    }
    public ServerDevicePoint(int deviceValue, float x, float y, int pressureValue, byte stateValue) {
        this.deviceType = ServerDeviceType.toDeviceType(deviceValue);
        this.originalX = x;
        this.originalY = y;
        this.pressureValue = (short)pressureValue;
        this.stateValue = stateValue;
    }
    /**
     * Masking with 0xFF keeps negative bytes from sign-extending, so (byte)0xF0 prints " 0xF0" and
     * 5 prints " 0x05"; each byte gets a leading space, and no arguments give an empty string.
     */
    public String bytes2Str(byte ...data) {
        StringBuffer sb = new StringBuffer();
        for(byte b : data){
            String tem = Integer.toHexString(b&0xFF).toUpperCase();
            sb.append(" 0x");
            sb.append(tem.length()<2?"0"+tem:tem);
        }
        return sb.toString();
    }

    /**
     * Checks a packet's header byte against the rule for its device type; for the listed types the
     * rule also depends on the firmware version string.
     */
    static final boolean validateHeader(byte value, ServerDeviceType type, String version) {
        boolean valid = false;
        switch (type) {
            case T9A:
            case T9A_EN:
            case T9W:
            case T9W_TY:
            case T9E:
            case J0_T9:
            case T8A:
                // The version is parsed as a float and multiplied by 100, so "0.2" gives 20 and
                // takes the older rule while "0.3" gives 30 and takes the newer one; a non-numeric
                // string makes parseFloat throw NumberFormatException.
                if(Float.parseFloat(version.trim())*100 <= 22.0f) {
                    // A set top nibble implies the top three bits are set, so this accepts exactly
                    // 0xE0 through 0xFF; the shift works on the sign-extended int, and the mask
                    // keeps the byte's bits 5 to 7.
                    valid = (value & 0xf0) == 0xf0 || ((value >> 5) & 0x07) == 7;
                } else {
                    // Newer rule: only the top two bits must be set, accepting 0xC0 through 0xFF.
                    valid = ((value >> 6) & 0x03) == 3;
                }
                break;
            case T9B_YD:
            case T9B_YD2:
            case T8B:
            case T8C:
            case J0_A4_P:
                valid = ((value >> 6) & 0x03) == 3;
                break;
            default:
                // Types not listed above use the same 0xE0 to 0xFF rule as older firmware.
                valid = (value & 0xf0) == 0xf0 || ((value >> 5) & 0x07) == 7;
                break;
        }
        return valid;
    }

    /**
     * Returns true for exactly the twelve types that validateHeader treats specially; the
     * versioned packet constructor uses it to decide whether Y carries six high bits.
     */
    public boolean checkDevice(ServerDeviceType deviceType) {
        return deviceType == ServerDeviceType.J0_A4_P
                || deviceType == ServerDeviceType.T9A
                || deviceType == ServerDeviceType.T9A_EN
                || deviceType == ServerDeviceType.T9W
                || deviceType == ServerDeviceType.T9W_TY
                || deviceType == ServerDeviceType.T9E
                || deviceType == ServerDeviceType.J0_T9
                || deviceType == ServerDeviceType.T8A
                || deviceType == ServerDeviceType.T8B
                || deviceType == ServerDeviceType.T8C
                || deviceType == ServerDeviceType.T9B_YD
                || deviceType == ServerDeviceType.T9B_YD2;
    }
    /**
     * Decodes the 5-byte packet at pos: byte 0 is the header and high Y bits, byte 1 the low Y
     * byte, bytes 2 and 3 X big-endian, and byte 4 the pressure.
     */
    public ServerDevicePoint(ServerDeviceType deviceType, byte[] data, int pos) {
        boolean isPlus = deviceType.isElitePlus();
        this.deviceType = deviceType;
        // Requires pos + 4 to be a valid index, so pos may be at most data.length - 5; a shorter
        // tail throws before any byte is read.
        if(pos > data.length-5) throw new RuntimeException(pos+"+5 > " + data.length);
        // The two tests together accept any header with its top two bits set (0xC0 to 0xFF), since
        // the 0xE0 to 0xFF range falls inside that.
        if(((data[pos] & 0xf0) == 0xf0 || ((data[pos] >> 5) & 0x07) == 7) || ((data[pos] >> 6) & 0x03) == 3) {

            // A leave packet assigns no coordinates or pressure, so they keep their defaults: 0, 0
            // and VALUE_PRESSURE.
            if((data[pos]==(byte)0xf0 || data[pos]==(byte)0xe0)
                    && data[pos+1]==0 && data[pos+2]==0 && data[pos+3]==0 && data[pos+4]==0) {
                stateValue = POINT_STATE_LEAVE;
            } else {
                // The pressure byte is scaled by 4, so 0 to 255 maps to 0 to 1020, just under
                // VALUE_PRESSURE.
                pressureValue = (short)((data[pos + 4] & 0xff) * 4);
                stateValue = pressureValue > 0 ? POINT_STATE_DOWN : POINT_STATE_UP;
                // Bytes 0x12 and 0x34 give 0x1234 = 4660, doubled to 9320; the short cast makes
                // values from 0x8000 upward negative before doubling.
                originalX = (short) (((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff)) * 2;
                // Header 0xF5 contributes 0x35 under the J0_A4_P mask 0x3f, 0x15 under the
                // elite-plus mask 0x1f and 0x05 under the default mask 0x0f, before byte 1 is
                // appended and the result doubled.
                if(isPlus) {
                    if(deviceType == ServerDeviceType.J0_A4_P)
                        originalY = (short) (((data[pos] & 0x3f) << 8) | (data[pos + 1] & 0xff)) * 2;
                    else
                        originalY = (short) (((data[pos] & 0x1f) << 8) | (data[pos + 1] & 0xff)) * 2;
                } else {
                    originalY = (short) (((data[pos] & 0x0f) << 8) | (data[pos + 1] & 0xff)) * 2;
                }
            }
        } else {
            throw new RuntimeException(data[pos]+" not valid data");
        }
    }

    /**
     * Same packet layout, but the header rule and the Y bit mask depend on the device type and on
     * the firmware version.
     */
    public ServerDevicePoint(ServerDeviceType deviceType, byte[] data, int pos, String version) {
        boolean isPlus = deviceType.isElitePlus();
        this.deviceType = deviceType;
        // Same bounds rule as the other packet constructor: pos must not exceed data.length - 5.
        if(pos > data.length-5) throw new RuntimeException(pos+"+5 > " + data.length);
        if(validateHeader(data[pos], deviceType, version)) {
            if((data[pos]==(byte)0xf0 || data[pos]==(byte)0xe0)
                    && data[pos+1]==0 && data[pos+2]==0 && data[pos+3]==0 && data[pos+4]==0) {
                stateValue = POINT_STATE_LEAVE;
            } else {
                pressureValue = (short)((data[pos + 4] & 0xff) * 4);
                stateValue = pressureValue > 0 ? POINT_STATE_DOWN : POINT_STATE_UP;
                originalX = (short)(((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff)) * 2;
                if(isPlus) {
                    if(checkDevice(deviceType)) {
                        // T8A on version 22 or below, the versions whose header rule is 0xE0 to
                        // 0xFF, takes five high Y bits; the other checkDevice types take six.
                        if(Float.parseFloat(version)*100 <= 22.0f && ServerDeviceType.T8A == deviceType) {
                            originalY = (short)(((data[pos] & 0x1f) << 8) | (data[pos + 1] & 0xff)) * 2;
                        } else {
                            originalY = (short)(((data[pos] & 0x3f) << 8) | (data[pos + 1] & 0xff)) * 2;
                        }
                    } else {
                        // Elite-plus types outside checkDevice keep the five-bit mask.
                        originalY = (short)(((data[pos] & 0x1f) << 8) | (data[pos + 1] & 0xff)) * 2;
                    }
                } else {
                    originalY = (short)(((data[pos] & 0x0f) << 8) | (data[pos + 1] & 0xff)) * 2;
                }
            }
        } else {
            throw new RuntimeException(data[pos]+" not valid data");
        }
    }
    /**
     * Returns true if this point has been recycled into the pool.
     */
    boolean isInUse() {
        // FLAG_IN_USE marks a recycled point; obtain clears it again.
        return (flags & FLAG_IN_USE) == FLAG_IN_USE;
    }

    /**
     * Recycles this point.
     * This object must not be used after recycle() has been called.
     */
    public void recycle() {
        // The early return stops a second recycle from pushing the same instance twice, which
        // would link it to itself and corrupt the list.
        if (isInUse()) return;
        recycleUnchecked();
    }

    /**
     * Recycles this point without checking the in use flag.
     */
    void recycleUnchecked() {
        // Mark the point as in use while it sits in the pool.
        flags = FLAG_IN_USE;
        // When the pool already holds MAX_POOL_SIZE points the instance is not linked and is left
        // for garbage collection, yet its flag stays set.
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * 根据窗口坐标构造惠泽点
     *
     * @param deviceType 坐标系
     * @param windowX 横向窗口x坐标，竖向窗口y坐标
     * @param windowY 横向窗口y坐标，竖向窗口x坐标
     * @param windowW 横向窗口宽度，竖向窗口高度
     * @param windowH 横向窗口高度，竖向窗口宽度
     */
    public ServerDevicePoint(ServerDeviceType deviceType,
                             boolean isHorizontal,
                             float windowX, float windowY, float windowW, float windowH) {
        // Stores type and orientation first because init's conversion reads getWidth() and
        // getHeight(), which depend on both.
        init(deviceType, isHorizontal, windowX, windowY, windowW, windowH);
    }
    public void init(ServerDeviceType deviceType, boolean isHorizontal,
                                                       float windowX, float windowY, float windowW, float windowH) {
        this.deviceType = deviceType;
        this.isHorizontal = isHorizontal;
        // isHorizontal must be set before this call; the four-argument init reads it and reads
        // deviceType through getWidth()/getHeight().
        init(windowX, windowY, windowW, windowH);
    }
    public void init(float windowX, float windowY, float windowW, float windowH) {

        // Vertical: the window size is stored swapped, and device X is taken from the distance to
        // the window's far edge, windowH - windowY. Horizontal with extent 22600 and a 1130-wide
        // window gives a factor of 20, so windowX 100 becomes originalX 2000.
        if(isHorizontal == false) {
            windowWidth = windowH;
            windowHeight = windowW;
            originalX = (windowH - windowY) * (getWidth() / windowW);
            originalY = windowX * (getHeight() / windowH);
            // Elite types that are not reverse are mirrored against the device extents, so the
            // same window position maps to the opposite corner.
            if(deviceType.isElite() && !deviceType.isReverse()) {
                originalX = getHeight() - originalX;
                originalY = getWidth() - originalY;
            }
        } else {
            windowWidth = windowW;
            windowHeight = windowH;
            originalX = windowX * (getWidth() / windowW);
            originalY = windowY * (getHeight() / windowH);
            if(deviceType.isElite() && !deviceType.isReverse()) {
                originalX = getWidth() - originalX;
                originalY = getHeight() - originalY;
            }
        }
    }

    /** 获取窗口横向时相对当前笔的缩放比例。 */
    public float getWindowScale() {
        // Window width per device unit: a 1130-wide window over extent 22600 gives 0.05.
        return windowWidth / getWidth();
    }
    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }
    public boolean getIsHorizontal() {
        return isHorizontal;
    }
    public float getPressure() {
        return getPressure(pressureValue);
    }
    public boolean isLeave() {
        return isLeave(stateValue);
    }
    public boolean isRoute() {
        return isRoute(stateValue);
    }
    /**
     * Normalizes to the 0 to 1 range: 512 gives about 0.5 and 1023 gives exactly 1.0.
     */
    public static float getPressure(short pressureValue) {
        return (float)pressureValue / (float)VALUE_PRESSURE;
    }
    public static boolean isLeave(byte stateValue) {
        if(stateValue == POINT_STATE_LEAVE) {
            return true;
        }
        return false;
    }
    /**
     * UP and LEAVE both return false, so only points with contact pressure count as part of a
     * stroke.
     */
    public static boolean isRoute(byte stateValue) {
        if(stateValue == POINT_STATE_DOWN) {
            return true;
        }
        return false;
    }
    public void setDeviceType(int deviceType) {
        setDeviceType(ServerDeviceType.toDeviceType(deviceType));
    }
    public void setDeviceType(ServerDeviceType deviceType) {
        this.deviceType = deviceType;
    }
    public ServerDeviceType getDeviceType() {
        return deviceType;
    }
    public void setWindowWidth(float width) {
        windowWidth = width;
    }
    public float getWindowWidth() {
        return windowWidth;
    }
    public void setWindowHeight(float height) {
        windowHeight = height;
    }
    public float getWindowHeight() {
        return windowHeight;
    }
    /**
     * The short overload resets both offsets to zero.
     */
    public void setCustomScene(short width, short height) {
        setCustomScene(width, height, 0,0);
    }
    /**
     * The width and height here take effect only when the device table returns 0 for the current
     * type.
     */
    public void setCustomScene(float width, float height, float offsetX, float offsetY) {
        this.width = width;
        this.height = height;
        setOffset(offsetX, offsetY);
    }
    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public float getOriginalX() {
        return originalX;
    }
    public float getOriginalY() {
        return originalY;
    }
    public void setOriginalX(float originalX) {
        this.originalX = originalX;
    }
    public void setOriginalY(float originalY) {
        this.originalY = originalY;
    }
    public void setPressureValue(short pressureValue) {
        this.pressureValue = pressureValue;
    }
    public short getPressureValue() {
        return this.pressureValue;
    }
    public void setStateValue(byte stateValue) {
        this.stateValue = stateValue;
    }
    public byte getStateValue() {
        return this.stateValue;
    }
    public float getOffsetX() {
        return offsetX;
    }
    public float getOffsetY() {
        return offsetY;
    }
    /**
     * The table value wins whenever it is positive, so a custom scene changes nothing for
     * table-listed types; the result depends on isHorizontal.
     */
    public float getWidth() {
        float w = getWidth(deviceType, isHorizontal);
        if(w > 0) return w;
        return width;
    }
    public float getHeight() {
        float h = getHeight(deviceType, isHorizontal);
        if(h > 0) return h;
        return height;
    }
    /**
     * Horizontal returns the WIDTH constant and vertical the HEIGHT constant; getHeight mirrors
     * this. TOUCH and any unlisted type give 0, so callers fall back to the custom scene.
     */
    public static float getWidth(ServerDeviceType deviceType,
                                           boolean isHorizontal) {
        switch(deviceType){
            case T9A:
            case T9A_EN:
            case T9W:
            case T9W_TY:
            case T9E:
            case J0_T9:
            case T8A:
            case T9B_YD:
            case T9B_YD2:
            case T8B:
            case T8C:
            case J0_A4_P:
            case T8S:
            case T9_J0:
            case J0_A4:
                return isHorizontal ? VALUE_A4_WIDTH : VALUE_A4_HEIGHT;
            case TEST:
                return isHorizontal ? VALUE_TEST_WIDTH : VALUE_TEST_HEIGHT;
            case T7P:
            case T7P_NEW:
                return isHorizontal ? VALUE_ELITE_PLUS_WIDTH : VALUE_ELITE_PLUS_HEIGHT;
            case ELITE_XINYUAN:
                return isHorizontal ? VALUE_XINGYUAN_WIDTH : VALUE_XINGYUAN_HEIGHT;
            case J0_A5:
                return isHorizontal ? VALUE_J0_WIDTH : VALUE_J0_HEIGHT;
            case X8E_A5:
            case X8:
                return isHorizontal ? VALUE_X8_WIDTH : VALUE_X8_HEIGHT;
            case T7E:
            case T7E_NEW:
            case J7E:
            case T7E_HFHH:
            case P1_CX_M3:
            case S1_DE:
            case W7:
            case C7:

            case T7_TS:
            case T7_LW:
            case T7_CY:
            case T7:
            case T7_A:
            case T7_HI:
            case T7B_HF:
            case J7B_HF:
            case J7B:
            case J7B_ZY:
                return isHorizontal ? VALUE_ELITE_WIDTH : VALUE_ELITE_HEIGHT;
            case P7:
            case S7_JD:
            case S7_SD:
            case S7_JD_M3:
                return isHorizontal ? VALUE_P7_WIDTH : VALUE_P7_HEIGHT;
            case P1:
                return isHorizontal ? VALUE_P1_WIDTH : VALUE_P1_HEIGHT ;
            case TOUCH:
            default:
                return 0;
        }
    }

    /**
     * Swapped counterpart of getWidth: horizontal returns the HEIGHT constant, and TOUCH or
     * unlisted types give 0.
     */
    public static float getHeight(ServerDeviceType deviceType,
                                           boolean isHorizontal) {
        switch(deviceType){
            case T9A:
            case T9A_EN:
            case T9W:
            case T9W_TY:
            case T9E:
            case J0_T9:
            case T8A:
            case T9B_YD:
            case T9B_YD2:
            case T8B:
            case T8C:
            case J0_A4_P:
            case T8S:
            case T9_J0:
            case J0_A4:
                return isHorizontal ? VALUE_A4_HEIGHT : VALUE_A4_WIDTH;
            case TEST:
                return isHorizontal ? VALUE_TEST_HEIGHT : VALUE_TEST_WIDTH;
            case T7P:
            case T7P_NEW:
                return isHorizontal ? VALUE_ELITE_PLUS_HEIGHT : VALUE_ELITE_PLUS_WIDTH;
            case ELITE_XINYUAN:
                return isHorizontal ? VALUE_XINGYUAN_HEIGHT : VALUE_XINGYUAN_WIDTH;
            case J0_A5:
                return isHorizontal ? VALUE_J0_HEIGHT : VALUE_J0_WIDTH;
            case X8E_A5:
            case X8:
                return isHorizontal ? VALUE_X8_HEIGHT : VALUE_X8_WIDTH;
            case T7E:
            case T7E_NEW:
            case J7E:
            case T7E_HFHH:
            case P1_CX_M3:
            case S1_DE:
            case W7:
            case C7:

            case T7_TS:
            case T7_LW:
            case T7_CY:
            case T7:
            case T7_A:
            case T7_HI:
            case T7B_HF:
            case J7B_HF:
            case J7B:
            case J7B_ZY:
                return isHorizontal ? VALUE_ELITE_HEIGHT : VALUE_ELITE_WIDTH;
            case P7:
            case S7_JD:
            case S7_SD:
            case S7_JD_M3:
                return isHorizontal ? VALUE_P7_HEIGHT : VALUE_P7_WIDTH;
            case P1:
                return isHorizontal ? VALUE_P1_HEIGHT : VALUE_P1_WIDTH ;
            case TOUCH:
            default:
                return 0;

        }
    }
    /**
     * Elite-plus types get 22, all others 12; no units are implied by the code.
     */
    public static float getPenWidth(ServerDeviceType deviceType) {
        if(deviceType.isElitePlus()) {
            return 22;
        } else {
            return 12;
        }
    }
    /**
     * TOUCH returns the stored value directly, skipping mirror, offset and scaling.
     */
    public float getWindowX() {
        if(deviceType == ServerDeviceType.TOUCH) return originalX;
        return getWindowX(windowWidth);
    }
    /**
     * Horizontal reads originalX, vertical reads originalY; elite non-reverse types are mirrored
     * against getWidth(). The offset is added next, then the result is scaled by showWidth /
     * getWidth(): a horizontal non-elite point at 2000 with showWidth 1130 and extent 22600 gives
     * 100. A showWidth of zero or less returns device units.
     */
    public float getWindowX(float showWidth) {
        float x;
        if(isHorizontal) {
            if(deviceType.isElite() && !deviceType.isReverse()) {
                x = getWidth() - originalX;
            } else {
                x = originalX;
            }
        } else {
            if(deviceType.isElite() && !deviceType.isReverse()) {
                x = getWidth() - originalY;
            } else {
                x = originalY;
            }
        }
        x += offsetX;
        if(showWidth > 0) {
            x = x * showWidth / getWidth();
        }
        return x;
    }
    /**
     * TOUCH returns the stored Y directly, like getWindowX().
     */
    public float getWindowY() {
        if(deviceType == ServerDeviceType.TOUCH) return originalY;
        return getWindowY(windowHeight);
    }
    /**
     * Horizontal mirrors Y only for elite non-reverse types; vertical reads originalX and mirrors
     * it for every other type, leaving elite non-reverse types unmirrored. The offset and
     * showHeight / getHeight() scaling then follow the same pattern as getWindowX.
     */
    public float getWindowY(float showHeight) {
        float y;
        if(isHorizontal) {
            if(deviceType.isElite() && !deviceType.isReverse()) {
                y = getHeight() - originalY;
            } else {
                y = originalY;
            }
        } else {
            if(deviceType.isElite() && !deviceType.isReverse()) {
                y = originalX;
            } else {
                y = getHeight() - originalX;
            }
        }
        y += offsetY;
        if(showHeight > 0) {
            y = y * showHeight / getHeight();
        }
        return y;
    }



    @Override
    public String toString() {
        // Calls getWindowX() and getWindowY(), so the output reflects the current window size,
        // offsets and orientation as well as the raw values.
        return  "isRoute:"+isRoute()+",x:"+originalX+",y:"+originalY+"\nisHorizontal:"+isHorizontal
                +"  windowX:"+getWindowX()+",windowY:"+getWindowY()+",pressure:"+getPressure()
                +",windowHeight:"+windowHeight;
    }
}
