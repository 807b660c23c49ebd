/*
 * Holds one push message as an int array of type ids plus twenty-three string slots named value01
 * to value23. The class gives the slots no meaning and adds no parsing or checks. Each slot has
 * exactly one setter and one getter that only store and return that field, and a slot that has not
 * been set stays null. Every accessor is independent, so no call order is required.
 */
package com.nq.mdm.model;

/**
 * 推送Message
 */
public final class PushMessageModel {

    /**
     * 类型IDs
     */
    private int[] ids;

    /**
     * value01 through value23 do not depend on one another; setting one never changes another.
     */
    private String value01;

    private String value02;

    private String value03;

    private String value04;

    private String value05;

    private String value06;

    private String value07;

    private String value08;

    private String value09;

    private String value10;

    private String value11;

    private String value12;

    private String value13;

    private String value14;

    private String value15;

    private String value16;

    private String value17;

    private String value18;

    private String value19;

    private String value20;

    private String value21;

    private String value22;

    private String value23;

    public final void setValue01(String value01) {
        this.value01 = value01;
    }

    /**
     * Keeps the array passed in rather than a copy. Later changes to that array are seen through
     * getIds, and getIds hands out that same array.
     */
    public final void setIds(int[] ids) {
        this.ids = ids;
    }

    public final int[] getIds() {
        return ids;
    }

    public final String getValue01() {
        return value01;
    }

    public final void setValue02(String value02) {
        this.value02 = value02;
    }

    public final String getValue02() {
        return value02;
    }

    public final void setValue04(String value04) {
        this.value04 = value04;
    }

    public final String getValue04() {
        return value04;
    }

    public final void setValue05(String value05) {
        this.value05 = value05;
    }

    public final String getValue05() {
        return value05;
    }

    public final void setValue06(String value06) {
        this.value06 = value06;
    }

    public final String getValue06() {
        return value06;
    }

    public final void setValue07(String value07) {
        this.value07 = value07;
    }

    public final String getValue07() {
        return value07;
    }

    public final void setValue08(String value08) {
        this.value08 = value08;
    }

    public final String getValue08() {
        return value08;
    }

    public final void setValue09(String value09) {
        this.value09 = value09;
    }

    public final String getValue09() {
        return value09;
    }

    public final void setValue11(String value11) {
        this.value11 = value11;
    }

    public final String getValue11() {
        return value11;
    }

    public final void setValue12(String value12) {
        this.value12 = value12;
    }

    public final String getValue12() {
        return value12;
    }

    public final void setValue13(String value13) {
        this.value13 = value13;
    }

    public final String getValue13() {
        return value13;
    }

    public final void setValue14(String value14) {
        this.value14 = value14;
    }

    public final String getValue14() {
        return value14;
    }

    public final void setValue15(String value15) {
        this.value15 = value15;
    }

    public final String getValue15() {
        return value15;
    }

    public final void setValue16(String value16) {
        this.value16 = value16;
    }

    public final String getValue16() {
        return value16;
    }

    public final void setValue17(String value17) {
        this.value17 = value17;
    }

    public final String getValue17() {
        return value17;
    }

    public final void setValue18(String value18) {
        this.value18 = value18;
    }

    public final String getValue18() {
        return value18;
    }

    /**
     * The value10 and value03 accessors sit later in the class than their numbers suggest, but
     * each still reads or writes only its own field.
     */
    public final void setValue10(String value10) {
        this.value10 = value10;
    }

    public final String getValue10() {
        return value10;
    }

    public final void setValue03(String value03) {
        this.value03 = value03;
    }

    public final String getValue03() {
        return value03;
    }

    public final void setValue19(String value19) {
        this.value19 = value19;
    }

    public final String getValue19() {
        return value19;
    }

    public final void setValue20(String value20) {
        this.value20 = value20;
    }

    public final String getValue20() {
        return value20;
    }

    public final void setValue21(String value21) {
        this.value21 = value21;
    }

    public final String getValue21() {
        return value21;
    }

    public final void setValue22(String value22) {
        this.value22 = value22;
    }

    public final String getValue22() {
        return value22;
    }

    public final void setValue23(String value23) {
        this.value23 = value23;
    }

    public final String getValue23() {
        return value23;
    }

}
