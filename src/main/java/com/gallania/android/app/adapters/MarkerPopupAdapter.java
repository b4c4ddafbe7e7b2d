/*
 * Builds a custom map info window for a store marker from fields packed into the marker's snippet.
 * The text before the first "#" is shown as the snippet line. The character right after it decides
 * whether the heart shows, and the next one decides whether the fuel prices show. The rest of the
 * snippet is split on "%" into label and price pairs that fill the matching price views, and any
 * price still reading "$" becomes N/A.
 */
package com.gallania.android.app.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.gallania.android.app.R;

/**
 * MarkerPopupAdapter is a {@link GoogleMap.InfoWindowAdapter} that is used to
 * setup an InfoWindow that pop ups when selecting a map Marker. It is populated
 * with data specific to each store.
 */
public class MarkerPopupAdapter implements GoogleMap.InfoWindowAdapter {

    //region Constructors
    public MarkerPopupAdapter(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.context = context;
    }
    //endregion

    //region Methods - Public
    @Override
    public View getInfoContents(Marker marker) {
        // Not used while getInfoWindow returns a view, because the Maps API asks for contents only
        // when getInfoWindow returns null.
        return null;
    }

    /**
     * The snippet must contain a "#" followed by at least two characters. For example, "Store
     * info#TG%unl%3.45" shows "Store info", keeps the heart because the flag is not F, and keeps
     * the prices because the next character is G.
     */
    @Override
    public View getInfoWindow(Marker marker) {

        // inflate our view
        View view = this.inflater.inflate(R.layout.marker_info_layout, null);

        // set some values on our info window
        ((TextView) view.findViewById(R.id.title))
                .setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.snippet))
                .setText(marker.getSnippet().substring(0, marker.getSnippet().indexOf("#")));

        // find our views
        TextView regPrice = (TextView) view.findViewById(R.id.reg_price);
        TextView premPrice = (TextView) view.findViewById(R.id.prem_price);
        TextView plusPrice = (TextView) view.findViewById(R.id.plus_price);
        TextView dieselPrice = (TextView) view.findViewById(R.id.diesel_price);
        TextView e85Price = (TextView) view.findViewById(R.id.e85_price);
        TextView e85Title = (TextView) view.findViewById(R.id.textView8);
        ImageView heart = (ImageView) view.findViewById(R.id.heart);
        LinearLayout fuel = (LinearLayout) view.findViewById(R.id.prices_layout);
        view.findViewById(R.id.parent);

        // hide the gas data if there is no gas
        if (!marker.getSnippet()
                .substring(marker.getSnippet().indexOf("#") + 2,
                        marker.getSnippet().indexOf("#") + 3)
                .equals("G")
        ) {
            // Any character other than G two places after the "#" hides the whole price block with
            // GONE.
            fuel.setVisibility(View.GONE);
        }

        // hide the heart image when its flag is F
        if (marker.getSnippet()
                .substring(marker.getSnippet().indexOf("#") + 1,
                        marker.getSnippet().indexOf("#") + 2)
                .equals("F")
        ) {
            // INVISIBLE keeps the heart's space in the layout.
            heart.setVisibility(View.INVISIBLE);
        }

        // get the price data
        String[] prices = marker.getSnippet().split("%");
        // Index 0 holds the text and flags before the first "%", so parsing starts at 1. Each
        // recognized label consumes the next element as its price, and k steps past it. With
        // ["Store info#TG", "unl", "3.45"], k=1 fills the regular price from element 2, then k
        // becomes 3 and the loop ends.
        for (int k = 1; k < prices.length; k++) {

            if (prices[k].length() >= 3) {
                // Labels match on their first three characters, ignoring case, so "Unleaded" and
                // "UNL" both fill the regular price.
                if (prices[k].substring(0, 3).equalsIgnoreCase("unl")) {

                    // set our price text
                    SpannableStringBuilder ssb = new SpannableStringBuilder("$"+prices[k + 1] + "9");
                    // The text is "$", then the price, then a literal "9". The two spans make that
                    // last character a superscript at 0.75 size, so 3.45 shows as $3.45 with a
                    // small raised 9.
                    ssb.setSpan(new SuperscriptSpan(), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan(0.75f), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    regPrice.setText(ssb);

                    // advance the array index
                    k++;
                } else if (prices[k].substring(0, 3).equalsIgnoreCase("pre")) {

                    // set our price text
                    SpannableStringBuilder ssb = new SpannableStringBuilder("$"+prices[k + 1] + "9");
                    ssb.setSpan(new SuperscriptSpan(), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan(0.75f), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    premPrice.setText(ssb);

                    // advance the array index
                    k++;
                } else if (prices[k].substring(0, 3).equalsIgnoreCase("plu")) {

                    // set our price text
                    SpannableStringBuilder ssb = new SpannableStringBuilder("$"+prices[k + 1] + "9");
                    ssb.setSpan(new SuperscriptSpan(), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan(0.75f), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plusPrice.setText(ssb);

                    // advance the array index
                    k++;
                } else if (prices[k].substring(0, 3).equalsIgnoreCase("die")) {

                    // set our price text
                    SpannableStringBuilder ssb = new SpannableStringBuilder("$"+prices[k + 1] + "9");
                    ssb.setSpan(new SuperscriptSpan(), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan(0.75f), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dieselPrice.setText(ssb);

                    // advance the array index
                    k++;
                } else if (prices[k].substring(0, 3).equalsIgnoreCase("xet")) {

                    // set our price text
                    SpannableStringBuilder ssb = new SpannableStringBuilder("$"+prices[k + 1] + "9");
                    ssb.setSpan(new SuperscriptSpan(), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan(0.75f), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A label starting with "xet" is the only way the e85 title and price become
                    // visible here.
                    e85Title.setVisibility(View.VISIBLE);
                    e85Price.setVisibility(View.VISIBLE);
                    e85Price.setText(ssb);

                    // advance the array index
                    k++;
                }
            }
        }

        // show N/A for fuels without a price
        if (regPrice.getText().equals("$"))
            regPrice.setText("N/A");

        // Each check compares the whole text with "$", so filled prices such as "$3.459" are left
        // alone.
        if (premPrice.getText().equals("$"))
            premPrice.setText("N/A");

        if (plusPrice.getText().equals("$"))
            plusPrice.setText("N/A");

        if (dieselPrice.getText().equals("$"))
            dieselPrice.setText("N/A");

        if (e85Price.getText().equals("$"))
            e85Price.setText("N/A");

        // A new view is inflated with no parent on every call and returned as the whole window.
        return view;
    }
    //endregion

    //region Properties - Private
    private LayoutInflater inflater;
    private Context context;
    //endregion
}
