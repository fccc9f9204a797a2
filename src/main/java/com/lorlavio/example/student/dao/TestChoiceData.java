/*
 * Pairs one choice string with a select flag; the flag starts false and changes through setSelect.
 */
package com.lorlavio.example.student.dao;

public class TestChoiceData {

    private String choice;
    private boolean select;

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
