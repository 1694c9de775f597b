/*
 * Holds one vegetable plot's state for the plot fragments, whose EventBus handlers read it to fill
 * labels, images and buttons. Every value is set once in the constructor and there are no setters.
 * The int message is the status code the fragments branch on.
 */
package com.quarevio.aoyinongchang.aoyi_fragment;

public class FirstEvent {
    private String next_pinyin;
    private String name;
    private String next_vegetable;
    private String planting_time;
    private String harvest_time;
    private int mMsg;
    private String pinyin;
    private String greenhuuse;
    private String vegetablefiled;
    private String finish_planting;

    /**
     * The parameter order differs from the field order: status code, pinyin, harvest time,
     * planting time, name, next pinyin, next vegetable, greenhuuse, vegetablefiled,
     * finish_planting. Callers passing strings by position must follow this list. No value is
     * checked, so nulls reach the getters unchanged.
     */
    public FirstEvent(int msg, String pinyin, String harvest_time, String planting_time, String name, String next_pinyin, String next_vegetable,
                      String greenhuuse, String vegetablefiled,String finish_planting ) {
        this.next_pinyin = next_pinyin;
        this.name = name;
        this.next_vegetable = next_vegetable;
        this.planting_time = planting_time;
        this.harvest_time = harvest_time;
        this.mMsg = msg;
        this.pinyin = pinyin;
        this.greenhuuse = greenhuuse;
        this.vegetablefiled = vegetablefiled;
        this.finish_planting = finish_planting;

    }

    public int getMsg() {
        return mMsg;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getHarvest_time() {
        return harvest_time;
    }

    public String getPlanting_time() {
        return planting_time;
    }

    public String getName() {
        return name;
    }

    public String getNext_pinyin() {
        return next_pinyin;
    }

    public String getNext_vegetable() {
        return next_vegetable;
    }

    public String getGreenhuuse() {
        return greenhuuse;
    }

    public String getVegetablefiled() {
        return vegetablefiled;
    }

    public String getFinish_planting() {
        return finish_planting;
    }
}
