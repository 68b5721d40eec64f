/*
 * Shows the text of the licenses.txt asset in a single text view, padded below the status bar on
 * KitKat or later.
 */
package au.com.welvavan.evie.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import java.io.IOException;
import java.io.InputStream;

public class LicenceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collection,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.licence, null, false);

        if (AppUtils.isKitKatOrLater()) {
            rootView.setPadding(0, AppUtils.getStatusBarHeight(getContext()),0,0);
        }

        String licenceText = readLicenceFile("licenses.txt");
        TextView licenceTextView = (TextView)rootView.findViewById(R.id.licence_text);
        licenceTextView.setText(licenceText);

        return rootView;
    }

    private String readLicenceFile(String filename) {

        // Stays empty if opening or reading the asset fails, so the view then shows no text.
        String contents = "";

        try {
            InputStream stream = getActivity().getAssets().open(filename);
            // available() is taken as the whole file length and the file is read in one call; the
            // bytes are decoded with the platform default charset.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            contents = new String(buffer);
        } catch (IOException e) {

        }

        return contents;
    }
}
