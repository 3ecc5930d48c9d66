/*
 * Tags each onResultCallback result with the request it answers.
 */
package cn.renrador.pen.utils;

/**
 * 回调结果的类型
 */
public enum State {
    CREATE,
    APPEND,
    RECOG,
    WRITE
}
