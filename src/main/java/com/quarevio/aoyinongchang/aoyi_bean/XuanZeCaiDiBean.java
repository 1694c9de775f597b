/*
 * Declares an empty type with no fields or methods.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class XuanZeCaiDiBean {
}
