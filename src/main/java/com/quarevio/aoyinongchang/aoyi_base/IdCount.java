package com.quarevio.aoyinongchang.aoyi_base;

/**
 * Element type of an unused card list; it has no members.
 */
public class IdCount {
}
