/*
 * Holds one CardData in words_result, reachable directly or through its getter and setter.
 */
package com.alrono.kangsaini.bean;

public class CardDataBean {

    public CardData words_result;


    public CardData getWords_result() {
        return words_result;
    }

    public void setWords_result(CardData words_result) {
        this.words_result = words_result;
    }
}
