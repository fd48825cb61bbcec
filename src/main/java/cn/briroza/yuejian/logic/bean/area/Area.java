/*
 * Declares an area bean type that has no fields or methods.
 */
package cn.briroza.yuejian.logic.bean.area;

public class Area {
}
