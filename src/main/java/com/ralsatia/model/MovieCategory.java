/*
 * Groups three plain ints, viral_type, viral_first and viral_grid, with a list of viralCell
 * entries. They are filled by the four-argument constructor or by setters, and getters return them
 * unchanged. None of the ints is range-checked, and a default-constructed instance holds zeros and
 * a null list.
 */
package com.ralsatia.model;

import java.util.ArrayList;

public class MovieCategory {

    private int viral_type;
    private int viral_first;
    private int viral_grid;
    private ArrayList<viralCell> viral_array;

    public MovieCategory() {
    }

    public MovieCategory(int viral_type , int viral_first , int viral_grid , ArrayList<viralCell> viral_array) {

        this.viral_type = viral_type;
        this.viral_first = viral_first;
        this.viral_grid = viral_grid;
        this.viral_array = viral_array;
    }

    public int getViralType() {
        return viral_type;
    }

    public void setViralType(int viral_type) {
        this.viral_type = viral_type;
    }

    public int getViralGrid() {
        return viral_grid;
    }

    public void setViralGrid(int viral_grid) {
        this.viral_grid = viral_grid;
    }

    public int getViralFirst() {
        return viral_first;
    }

    public void setViralFirst(int viral_first) {
        this.viral_first = viral_first;
    }


    /**
     * Returns the stored list itself, so callers that add or remove cells change this object's
     * list; it is null unless set.
     */
    public ArrayList<viralCell> getViralArray() {
        return viral_array;
    }

    public void setViralArray(ArrayList<viralCell> viral_array) {
        this.viral_array = viral_array;
    }


}
