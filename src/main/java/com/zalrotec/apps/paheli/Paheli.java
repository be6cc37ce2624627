/*
 * Holds one puzzle's title, text and answer, and can be written into a Parcel so that lists of
 * puzzles can travel in a Bundle to PagerFragment.
 */
package com.zalrotec.apps.paheli;

import android.os.Parcel;
import android.os.Parcelable;

public class Paheli implements Parcelable{

    private String title;
    private String paheli;
    private String ans;

    public Paheli(){

    }
    public Paheli(String title, String paheli, String ans){

        this.title = title;
        this.paheli = paheli;
        this.ans = ans;
    }

    public String getAns() {
        return ans;
    }

    public String getPaheli() {
        return paheli;
    }


    public String getTitle() {
        return title;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order title, text, answer; the Parcel constructor below reads in that same
        // order, so the two must change together.
        dest.writeString(title);
        dest.writeString(paheli);
        dest.writeString(ans);

    }
    public static final Creator<Paheli> CREATOR = new Creator<Paheli>() {
        @Override
        public Paheli createFromParcel(Parcel in) {
            return new Paheli(in);
        }

        @Override
        public Paheli[] newArray(int size) {
            return new Paheli[size];
        }
    };

    /**
     * Rebuilds a puzzle from a Parcel; used by CREATOR.
     */
    public Paheli(Parcel in){
        this.title = in.readString();
        this.paheli = in.readString();
        this.ans = in.readString();
    }

}
