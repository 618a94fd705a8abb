package com.obmevo.tipsee;

/**
 * Lets fragments hand values back to their hosting activity (MainActivity):
 * fragments cast the activity to this interface in onAttach and call onDataPass.
 */
public interface OnDataPass {

    void onDataPass(int data);

    void onDataPass(String data);

    void onDataPass(double data);

    void onDataPass(boolean data);
}
