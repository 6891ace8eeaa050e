package com.brivirix.driver.bean;

/**
 * One evaluation label in a choice list (StationLabelAdapter): its text and whether it is chosen.
 */
public class ChooseStationLabelBean {

    private String label;
    private boolean selected;

    public ChooseStationLabelBean(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The label is fixed at construction; only the selection changes, so a list can toggle items
     * in place.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
