/*
 * Wraps one string array, PC, readable directly or through accessors.
 */
package com.alrono.kangsaini.bean;

class CardData {
    public String[] PC;

    public String[] getPC() {
        return PC;
    }

    public void setPC(String[] PC) {
        this.PC = PC;
    }
}
