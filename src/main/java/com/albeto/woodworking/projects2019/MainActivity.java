/*
 * Shows one list row per project, labelled from a string resource, and on a tap creates that
 * project's Pdf class and calls its runIntent with this activity. Row position is the only link
 * between label and action. Index i of PDFS labels row i, and case i of the switch serves it, so
 * the array and the switch must stay in the same order.
 */
package com.albeto.woodworking.projects2019;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the projects by their PDF's name and opens the tapped one's PDF.
 */
public class MainActivity extends ListActivity {

    private static final int[] PDFS = {
            R.string.Pdf58223_pdf, R.string.Pdf58224_pdf, R.string.Pdf58225_pdf,
            R.string.Pdf58226_pdf, R.string.Pdf58231_pdf, R.string.Pdf58232_pdf,
            R.string.Pdf58233_pdf, R.string.Pdf58234_pdf};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names = new String[PDFS.length];
        for (int i = 0; i < PDFS.length; i++) {
            names[i] = getString(PDFS[i]);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // A position past 7 matches no case, so the tap does nothing.
        switch (position) {
            case 0: new Pdf58223().runIntent(this); break;
            case 1: new Pdf58224().runIntent(this); break;
            case 2: new Pdf58225().runIntent(this); break;
            case 3: new Pdf58226().runIntent(this); break;
            case 4: new Pdf58231().runIntent(this); break;
            case 5: new Pdf58232().runIntent(this); break;
            case 6: new Pdf58233().runIntent(this); break;
            case 7: new Pdf58234().runIntent(this); break;
        }
    }
}
